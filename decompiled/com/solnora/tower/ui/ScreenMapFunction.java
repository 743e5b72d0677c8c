/*
 * Turns a stored triple and one call-time argument into a call to a map, radar, transcript or
 * replay helper, with the case index choosing which. The three-argument constructor fixes index 0
 * for zooming the MapCamera. The general constructor takes the index last. Each case casts the
 * three fields and the argument to its own types, so every creator must match the layout its case
 * reads.
 */
package com.solnora.tower.ui;

import H0.u_2;

import U2.z_2;

import com.solnora.tower.data.Airport;
import com.solnora.tower.geo.LatLon;
import com.solnora.tower.radar.RadarModel;

public final class ScreenMapFunction implements H2.c_2 {

    public final int caseIndex;
    public final Object third;
    public final Object first;
    public final Object second;

    public ScreenMapFunction(T.a1_2 leadingState, MapCamera mapCamera, T.a1_2 trailingState) {
        this.caseIndex = 0;
        this.first = leadingState;
        this.second = mapCamera;
        this.third = trailingState;
    }

    /**
     * The second parameter is stored in third and the third in second, so the switch reads the
     * values as first, third, second in the order they were passed.
     */
    public ScreenMapFunction(Object obj, Object obj2, Object obj3, int i) {
        this.caseIndex = i;
        this.first = obj;
        this.third = obj2;
        this.second = obj3;
    }

    @Override
    public Object invoke(Object obj) {
        int index = this.caseIndex;
        Object second = this.second;
        Object first = this.first;
        Object third = this.third;
        switch (index) {
            case 0:
                // The call-time argument arrives as a p0.b_2 and is passed last, after the two
                // T.a1_2 states and the camera.
                return MapCanvasKt$MapCanvas$1$3$1.zoomAt((T.a1_2) first, (MapCamera) second, (T.a1_2) third, (p0.b_2) obj);
            case 2:
                return RadarScreenKt.radarLayer((RadarModel) first, (T.d0_2) third, (T.d0_2) second, (u_2) obj);
            case 3:
                return RadarScreenKt.onMeLocation((T.d0_2) first, (RadarModel) third, (z_2) second, (LatLon) obj);
            case 4:
                return RadarScreenKt.radarOverlays((T.d0_2) first, (T.d0_2) third, (T.d0_2) second, (u_2) obj);
            case 1:
                return OtherScreensKt.transcriptContent((Airport) first, (H2.a_2) third, (String) second, (x.o_2) obj);
            default:
                // Any index outside 0 to 4 lands here and unboxes the argument as an Integer, so a
                // null argument throws NullPointerException.
                return ReplayScreensKt.stepPlayback((ReplayClock) first, (u2.g_2) third, (T.d0_2) second, ((Integer) obj).intValue());
        }
    }
}
