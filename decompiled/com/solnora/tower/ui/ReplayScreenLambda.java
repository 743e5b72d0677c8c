/*
 * Captures everything an export screen call takes and, on invoke, passes all nine values unchanged
 * plus the two call arguments to a ReplayScreensKt function. Kind 0 calls recomposeExportScreen
 * and any other kind calls recomposeExportScreenAlt. The fields are already typed, so only the two
 * call arguments are cast here.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

import com.solnora.tower.data.Airport;
import com.solnora.tower.data.UiSettings;
import com.solnora.tower.map.MapRenderer;

import java.util.List;
import java.util.Map;

public final class ReplayScreenLambda implements e_2
{
    public final int kind;
    public final Airport airport;
    public final MapRenderer renderer;
    public final Map values;
    public final UiSettings settings;
    public final MapCamera camera;
    public final ReplayClock clock;
    public final List items;
    public final H2.a_2 supplier;
    /**
     * The mode is passed through as an int after supplier and is not read by invoke itself.
     */
    public final int mode;

    /**
     * Parameter order matches the field order and the forwarded call, except that kind comes last
     * and is not forwarded.
     */
    public ReplayScreenLambda(Airport airport, MapRenderer renderer, Map values, UiSettings settings, MapCamera camera,
            ReplayClock clock, List items, H2.a_2 supplier, int mode, int kind) {
        this.kind = kind;
        this.airport = airport;
        this.renderer = renderer;
        this.values = values;
        this.settings = settings;
        this.camera = camera;
        this.clock = clock;
        this.items = items;
        this.supplier = supplier;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                {
                    k_2 composer = (k_2) composerArg;
                    int changed = (Integer) changedArg;
                    return ReplayScreensKt.recomposeExportScreen(this.airport, this.renderer, this.values, this.settings, this.camera, this.clock, this.items, this.supplier, this.mode, composer, changed);
                }
            default:
                {
                    // This branch casts the call arguments the same way as kind 0, so the two
                    // branches differ only in the target function.
                    k_2 composer = (k_2) composerArg;
                    int changed = (Integer) changedArg;
                    return ReplayScreensKt.recomposeExportScreenAlt(this.airport, this.renderer, this.values, this.settings, this.camera, this.clock, this.items, this.supplier, this.mode, composer, changed);
                }
        }
    }
}
