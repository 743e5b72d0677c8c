/*
 * One-argument callback bound to a TowerApp. The index given at construction picks the
 * MainActivityKt call that receives the argument, cast to MapMode for 0 and 1, Airport for 2 and
 * default, and c_2 for 3.
 */
package com.solnora.tower;

import com.solnora.tower.data.Airport;
import com.solnora.tower.radar.MapMode;

import H2.c_2;

public final class MainActivityMapCall implements c_2 {
    public final int index;
    public final TowerApp app;

    public MainActivityMapCall(TowerApp app, int index) {
        this.index = index;
        this.app = app;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object obj) {
        // Indexes 4 and above all reach togglePinnedFromDetail. An argument of the wrong type
        // throws ClassCastException.
        switch (index) {
            case 0:
                    return MainActivityKt.setRadarMode(app, (MapMode) obj);
            case 1:
                    return MainActivityKt.setRadarModeFromToggle(app, (MapMode) obj);
            case 2:
                    return MainActivityKt.togglePinnedInList(app, (Airport) obj);
            case 3:
                    return MainActivityKt.saveUiSettings(app, (c_2) obj);
            default:
                    return MainActivityKt.togglePinnedFromDetail(app, (Airport) obj);
        }
    }
}
