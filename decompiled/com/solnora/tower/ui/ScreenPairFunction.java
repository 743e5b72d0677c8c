/*
 * Binds three captured objects to a two-argument callback whose call-time arguments mean different
 * things in each case. For 0 and the default, they are a k_2 and an Integer passed to a composable
 * row or section builder. For 1, they are two Float coordinates passed to onRadarTap along with
 * the captured draw, model and z_2 objects.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

import U2.z_2;

import com.solnora.tower.data.Airport;
import com.solnora.tower.radar.RadarDraw;
import com.solnora.tower.radar.RadarModel;

import java.util.List;

public final class ScreenPairFunction implements e_2 {

    public final int caseIndex;
    public final Object second;
    public final Object third;
    public final Object first;

    public ScreenPairFunction(Object obj, Object obj2, Object obj3, int i) {
        this.caseIndex = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        int index = this.caseIndex;
        Object second = this.second;
        Object first = this.first;
        Object third = this.third;
        switch (index) {
            default:
                // Any index other than 0 or 1 builds the captions section, reading first as a
                // String and second and third as T.d0_2 states.
                return ReplayScreensKt.captionsSection((String) first, (T.d0_2) second, (T.d0_2) third, (k_2) obj, ((Integer) obj2).intValue());
            case 0:
                return AirportsScreenKt.frequencyRows((List) first, (Airport) second, (H2.a_2) third, (k_2) obj, ((Integer) obj2).intValue());
            case 1:
                // Both floats are unboxed, so a null coordinate throws NullPointerException before
                // onRadarTap runs.
                return RadarScreenKt.onRadarTap((RadarDraw) first, (RadarModel) second, (z_2) third, ((Float) obj).floatValue(), ((Float) obj2).floatValue());
        }
    }
}
