/*
 * Wraps one Airport and a kind, and on invoke passes the airport, with the two call arguments, to
 * one of four rendering functions. Any kind other than 0, 1 or 2 reaches airportMarker.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

import com.solnora.tower.data.Airport;

public final class AirportLambda implements e_2
{
    public final int kind;
    public final Airport airport;

    public AirportLambda(Airport airport, int kind) {
        this.kind = kind;
        this.airport = airport;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        k_2 composer = (k_2) composerArg;
        // Unboxing the second argument means a null value throws NullPointerException before the
        // switch.
        int changed = (Integer) changedArg;
        Airport airport = this.airport;
        switch (this.kind) {
            case 0:
                return AirportsScreenKt.airportCodeText(airport, composer, changed);
            case 1:
                return MapScreenKt.invokeAirportHeaderContent(airport, composer, changed);
            case 2:
                return OtherScreensKt.unpinButtonContent(airport, composer, changed);
            default:
                return RadarScreenKt.airportMarker(airport, composer, changed);
        }
    }
}
