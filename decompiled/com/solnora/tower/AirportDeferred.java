/*
 * Deferred no-argument action over an airport and a Context. The constructor that was used fixes
 * index, and index picks which MainActivityKt call invoke makes.
 */
package com.solnora.tower;

import android.content.Context;

import com.solnora.tower.data.Airport;

import H2.a_2;

public final class AirportDeferred implements a_2 {
    public final int index;
    public final Airport airport;
    public final Context context;

    /**
     * Context-first argument order sets index 1, so invoke calls openLiveAtc.
     */
    public AirportDeferred(Context context, Airport airport) {
        this.index = 1;
        this.context = context;
        this.airport = airport;
    }

    /**
     * Airport-first argument order sets index 0, so invoke calls openLiveAtcIfPresent instead.
     */
    public AirportDeferred(Airport airport, Context context) {
        this.index = 0;
        this.airport = airport;
        this.context = context;
    }

    @Override
    public final java.lang.Object invoke() {
        // Only the constructors set index, so just 0 and 1 occur. Anything other than 0 goes to
        // openLiveAtc.
        switch (index) {
            case 0:
                    Airport airport = this.airport;
                    return MainActivityKt.openLiveAtcIfPresent(context, airport);
            default:
                    Airport airport2 = this.airport;
                    return MainActivityKt.openLiveAtc(context, airport2);
        }
    }
}
