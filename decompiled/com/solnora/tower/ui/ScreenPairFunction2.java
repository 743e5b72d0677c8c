/*
 * Binds one value and one callback to a two-argument composable lambda. invoke casts the call-time
 * arguments to a k_2 and an unboxed Integer. It passes them, after the captured value and
 * callback, to a section or row builder chosen by the case index.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

import com.solnora.tower.data.Airport;
import com.solnora.tower.data.UiSettings;
import com.solnora.tower.radar.MapMode;

import java.util.List;

public final class ScreenPairFunction2 implements e_2 {

    public final int caseIndex;
    public final Object value;
    /**
     * Declared as u2.c_2 but cast to H2.c_2 in most cases and to H2.a_2 in case 2, so the creator
     * must supply the kind the chosen case expects.
     */
    public final u2.c_2 callback;

    public ScreenPairFunction2(H2.c_2 itemTransform, Airport airport) {
        // Index 3 belongs to airportRow, which takes the callback before the airport, the reverse
        // of the other cases.
        this.caseIndex = 3;
        this.callback = itemTransform;
        this.value = airport;
    }

    public ScreenPairFunction2(Object obj, u2.c_2 c, int i) {
        this.caseIndex = i;
        this.value = obj;
        this.callback = c;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        int index = this.caseIndex;
        u2.c_2 callback = this.callback;
        Object value = this.value;
        switch (index) {
            default:
                // Reached for any index outside 0 to 4, including 5, and reads the value as a
                // MapMode.
                return RadarScreenKt.modeToggle((MapMode) value, (H2.c_2) callback, (k_2) obj, ((Integer) obj2).intValue());
            case 1:
                return OtherScreensKt.trafficSection((UiSettings) value, (H2.c_2) callback, (k_2) obj, ((Integer) obj2).intValue());
            case 2:
                return OtherScreensKt.transcriptListenSection((Airport) value, (H2.a_2) callback, (k_2) obj, ((Integer) obj2).intValue());
            case 3:
                return OtherScreensKt.airportRow((H2.c_2) callback, (Airport) value, (k_2) obj, ((Integer) obj2).intValue());
            case 4:
                return OtherScreensKt.pinnedAirportRows((List) value, (H2.c_2) callback, (k_2) obj, ((Integer) obj2).intValue());
            case 0:
                return AirportsScreenKt.clearQueryButton((String) value, (H2.c_2) callback, (k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
