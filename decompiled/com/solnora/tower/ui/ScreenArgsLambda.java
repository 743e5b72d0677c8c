/*
 * Each of the three constructors fixes the kind, so the stored target and callback match the casts
 * in invoke. FlightResults with an H2.a_2 gives kind 0, an Airport with an H2.a_2 gives kind 1,
 * and AlertSettings with an H2.c_2 gives kind 2. On invoke, the x.c_2, k_2 and Integer call
 * arguments go, with items, to flightResultNote, detailCard or scopeSection.
 */
package com.solnora.tower.ui;

import H2.f_2;

import T.k_2;

import com.solnora.tower.alerts.AlertSettings;
import com.solnora.tower.data.Airport;
import com.solnora.tower.radar.FlightResults;

import java.util.List;

public final class ScreenArgsLambda implements f_2
{
    public final int kind;
    public final Object target;
    /**
     * Typed as u2.c_2 so that both H2.a_2 and H2.c_2 callbacks can be stored.
     */
    public final u2.c_2 callback;
    public final List items;

    public ScreenArgsLambda(AlertSettings settings, H2.c_2 callback, List items) {
        this.kind = 2;
        this.target = settings;
        this.callback = callback;
        this.items = items;
    }

    /**
     * Each constructor takes a different first parameter type (FlightResults, List or
     * AlertSettings), which is how Java overload resolution tells them apart.
     */
    public ScreenArgsLambda(FlightResults flightResults, List items, H2.a_2 callback) {
        this.kind = 0;
        this.target = flightResults;
        this.items = items;
        this.callback = callback;
    }

    public ScreenArgsLambda(List items, Airport airport, H2.a_2 callback) {
        this.kind = 1;
        this.items = items;
        this.target = airport;
        this.callback = callback;
    }

    @Override
    public final Object a(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                x.c_2 scope = (x.c_2) scopeArg;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                // The items list is passed second here, first to detailCard and third to
                // scopeSection, so the argument position changes per branch.
                return AirportsScreenKt.flightResultNote((FlightResults) this.target, this.items, (H2.a_2) this.callback, scope, composer, changed);
            }
            case 1: {
                x.c_2 scope = (x.c_2) scopeArg;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                Airport airport = (Airport) this.target;
                H2.a_2 action = (H2.a_2) this.callback;
                return AirportsScreenKt.detailCard(this.items, airport, action, scope, composer, changed);
            }
            default: {
                x.c_2 scope = (x.c_2) scopeArg;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                H2.c_2 transform = (H2.c_2) this.callback;
                return OtherScreensKt.scopeSection((AlertSettings) this.target, transform, this.items, scope, composer, changed);
            }
        }
    }
}
