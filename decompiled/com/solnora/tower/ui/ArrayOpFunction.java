/*
 * Routes invoke by kind over two captured values: kinds 0 and 1 build an aircraft sheet header or
 * item from an array and a state holder, and other kinds pass them to the map lifecycle observer,
 * each case casting the Object fields as it needs.
 */
package com.solnora.tower.ui;

import H0.u_2;

import T.B_2;

// One of several single-argument lambdas over two captured values, picked by kind.
public final class ArrayOpFunction implements H2.c_2 {
    public final int kind;
    public final Object array;
    public final Object state;
    public ArrayOpFunction(int kind, Object array, Object state) { this.kind=kind; this.array=array; this.state=state; }

    @Override public final Object invoke(Object p0) {
        switch (kind) {
            case 0: return RadarScreenKt.aircraftSheetHeader((u_2[]) array, (T.d0_2) state, (u_2) p0);
            case 1: return RadarScreenKt.aircraftSheetItem((u_2[]) array, (T.d0_2) state, (u_2) p0);
            default: return BasemapKt.observeMapLifecycle((androidx.lifecycle.p_2) array, (org.maplibre.android.maps.H_2) state, (B_2) p0);
        }
    }
}
