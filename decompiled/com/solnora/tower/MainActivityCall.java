/*
 * Deferred action that passes one b0_2 to a tab-selection call. Index 0 selects the airports tab
 * through the detail path, and any other index selects the plain airports tab.
 */
package com.solnora.tower;

import T.b0_2;

import H2.a_2;

public final class MainActivityCall implements a_2 {
    public final int index;
    public final b0_2 arg;

    public MainActivityCall(b0_2 arg, int index) {
        this.index = index;
        this.arg = arg;
    }

    @Override
    public final java.lang.Object invoke() {
        switch (index) {
            case 0:
                    return MainActivityKt.selectAirportsTabFromDetail(arg);
            default:
                    return MainActivityKt.selectAirportsTab(arg);
        }
    }
}
