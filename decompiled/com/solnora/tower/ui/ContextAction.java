package com.solnora.tower.ui;

import android.content.Context;

// One of two no-argument actions that need a context, picked by kind.
public final class ContextAction implements H2.a_2 {
    public final int kind;
    public final Context context;
    public ContextAction(Context context, int kind) { this.kind=kind; this.context=context; }

    /**
     * Only kind 0 opens location settings; every other kind returns the attribution.
     */
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return RadarScreenKt.openLocationSettings(context);
            default: return RadarScreenKt.attribution(context);
        }
    }
}
