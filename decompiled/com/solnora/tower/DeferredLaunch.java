/*
 * Deferred no-argument action that packs the arguments of one of two MainActivityKt calls into
 * untyped fields. The constructor chosen sets index, and invoke uses index to cast the fields
 * back. Each constructor must store types in the order its invoke branch reads them.
 */
package com.solnora.tower;

import R2.t_2;

import T.b0_2;
import T.d0_2;

import android.content.Context;

import app.saved.j_2;

import com.solnora.tower.data.Airport;
import com.solnora.tower.ui.MapCamera;

import H2.a_2;

public final class DeferredLaunch implements a_2 {
    public final int index;
    public final java.lang.Object head;
    public final java.lang.Object second;
    public final java.lang.Object third;
    public final java.lang.Object fourth;
    public final d0_2 last;

    public DeferredLaunch(Context head, j_2 second, t_2 third, TowerApp fourth, d0_2 last) {
        this.index = 0;
        this.head = head;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.last = last;
    }

    /**
     * The b0_2 argument is stored in fourth, not in the field matching its parameter position. In
     * both forms last holds the d0_2.
     */
    public DeferredLaunch(LiveModel head, Airport second, MapCamera third, d0_2 last, b0_2 fourth) {
        this.index = 1;
        this.head = head;
        this.second = second;
        this.third = third;
        this.last = last;
        this.fourth = fourth;
    }

    @Override
    public final java.lang.Object invoke() {
        // Each cast matches what the constructor with the same index stored. A mismatched field
        // would throw ClassCastException here.
        switch (index) {
            case 0:
                    return MainActivityKt.requestLocationForNearby((Context) head, (j_2) second, (t_2) third, (TowerApp) fourth, last);
            default:
                    return MainActivityKt.selectAirport((LiveModel) head, (Airport) second, (MapCamera) third, last, (b0_2) fourth);
        }
    }
}
