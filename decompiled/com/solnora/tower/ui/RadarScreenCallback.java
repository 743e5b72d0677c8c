/*
 * Binds a RadarModel and a kind so invoke passes its one argument to the matching radar screen
 * handler: a String for kind 1, and an Aircraft for kind 0 and any kind other than 1.
 */
package com.solnora.tower.ui;

import com.solnora.tower.data.Aircraft;
import com.solnora.tower.radar.RadarModel;

// One of the radar screen's single-argument callbacks, picked by kind.
public final class RadarScreenCallback implements H2.c_2 {
    public final int kind;
    public final RadarModel model;
    public RadarScreenCallback(RadarModel model, int kind) { this.kind=kind; this.model=model; }

    @Override public final Object invoke(Object p0) {
        switch (kind) {
            case 0: return RadarScreenKt.radarAcFor(model, (Aircraft) p0);
            case 1: return RadarScreenKt.modelLabel(model, (String) p0);
            default: return RadarScreenKt.aircraftRadarCallback(model, (Aircraft) p0);
        }
    }
}
