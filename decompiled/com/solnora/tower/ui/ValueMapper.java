/*
 * Routes a single argument, cast by kind, to one of fourteen functions. These are a string fetch,
 * a frame-time handler, AirportsScreenKt key and content-type helpers, a semantics applier, two
 * OtherScreensKt helpers and two ReplayScreensKt handlers. Kinds 0 to 12 each have their own case.
 * Every other kind goes to onIndexChanged, which casts the argument to Integer.
 */
package com.solnora.tower.ui;

import R0.w_2;

import com.solnora.tower.data.Aircraft;
import com.solnora.tower.data.Airport;
import com.solnora.tower.data.AlertEvent;

public final class ValueMapper implements H2.c_2
{
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return BasemapHealth$probe$2.fetch((String) value);
            case 1:
                // The argument is cast to Long, so a boxed Integer here throws ClassCastException
                // even though both are numbers.
                return RadarScreenKt$RadarScreen$7$1.onFrameNanos((Long) value);
            case 2:
                // Kinds 2 to 8 pair key and content-type helpers. Aircraft use kinds 2 and 3, and
                // airports use 4 and 6 plus 8 for the row key. A String query uses kind 5 and a
                // u2.g_2 pair uses kind 7.
                return AirportsScreenKt.aircraftKey((Aircraft) value);
            case 3:
                return AirportsScreenKt.aircraftContentType((Aircraft) value);
            case 4:
                return AirportsScreenKt.airportKey((Airport) value);
            case 5:
                return AirportsScreenKt.queryKey((String) value);
            case 6:
                return AirportsScreenKt.airportContentType((Airport) value);
            case 7:
                return AirportsScreenKt.pairKey((u2.g_2) value);
            case 8:
                return AirportsScreenKt.airportRowKey((Airport) value);
            case 9:
                return ComponentsKt.applySemantics((w_2) value);
            case 10:
                return OtherScreensKt.airportCode((Airport) value);
            case 11:
                return OtherScreensKt.alertEventKey((AlertEvent) value);
            case 12:
                return ReplayScreensKt.onToggled((Boolean) value);
            default:
                return ReplayScreensKt.onIndexChanged((Integer) value);
        }
    }
}
