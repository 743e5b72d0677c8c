/*
 * Binds a RadarModel to one of six radar screen actions chosen by kind, so invoke takes no
 * argument and runs that action on the model.
 */
package com.solnora.tower.ui;

import com.solnora.tower.radar.RadarModel;

// One of the radar screen's no-argument actions, picked by kind.
public final class RadarScreenAction implements H2.a_2 {
    public final int kind;
    public final RadarModel model;
    public RadarScreenAction(RadarModel model, int kind) { this.kind=kind; this.model=model; }

    @Override public final Object invoke() {
        switch (kind) {
            case 0: return RadarScreenKt.resetSheet(model);
            case 1: return RadarScreenKt.screenResult(model);
            case 2: return RadarScreenKt.refreshRadar(model);
            case 3: return RadarScreenKt.radarLegend(model);
            case 4: return RadarScreenKt.radarStatus(model);
            // Kind 5 and any larger or negative kind reach this branch.
            default: return RadarScreenKt.radarModelCallback(model);
        }
    }
}
