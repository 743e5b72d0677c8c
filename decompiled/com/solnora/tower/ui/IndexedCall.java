package com.solnora.tower.ui;

// One of several actions that hand an index to a callback, picked by kind.
public final class IndexedCall implements H2.a_2 {
    public final int kind;
    public final H2.c_2 source;
    public final int index;
    public IndexedCall(int index, int kind, H2.c_2 source) { this.kind=kind; this.source=source; this.index=index; }

    /**
     * The captured index goes to source: kind 0 selects a tab, 1 emits a refresh interval,
     * anything else a radius.
     */
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return ComponentsKt.selectTab(source, index);
            case 1: return OtherScreensKt.emitRefreshSec(source, index);
            default: return OtherScreensKt.emitRadiusNm(source, index);
        }
    }
}
