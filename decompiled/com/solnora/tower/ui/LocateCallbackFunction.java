/*
 * Adapts a one-argument callback. Each instance pairs a stored H2.c_2 with a case index. invoke
 * unboxes its argument as an Integer, a Boolean or a Location according to that index, then hands
 * it and the stored callback to one static emitter on RadarScreenKt, OtherScreensKt or Locate.
 */
package com.solnora.tower.ui;

import android.location.Location;

public final class LocateCallbackFunction implements H2.c_2 {

    public final int caseIndex;
    /**
     * Passed unchanged as the first argument to whichever emitter the case selects; it is never
     * invoked directly here.
     */
    public final H2.c_2 callback;

    public LocateCallbackFunction(H2.c_2 itemTransform, int i) {
        this.caseIndex = i;
        this.callback = itemTransform;
    }

    @Override
    public Object invoke(Object obj) {
        int index = this.caseIndex;
        H2.c_2 itemTransform = this.callback;
        // Case 0 is listed late but still matches only index 0. The default branch takes every
        // index outside 0 to 9 and unboxes an Integer. A null argument there, or in any Integer or
        // Boolean case, throws NullPointerException on unboxing.
        switch (index) {
            default:
                return RadarScreenKt.emitModeIndex(itemTransform, ((Integer) obj).intValue());
            case 1:
                return OtherScreensKt.emitGoArounds(itemTransform, ((Boolean) obj).booleanValue());
            case 2:
                return OtherScreensKt.emitScope(itemTransform, ((Integer) obj).intValue());
            case 3:
                return OtherScreensKt.emitGeneralEmergency(itemTransform, ((Boolean) obj).booleanValue());
            case 4:
                return OtherScreensKt.emitShowTags(itemTransform, ((Boolean) obj).booleanValue());
            case 5:
                return OtherScreensKt.emitRadioFailure(itemTransform, ((Boolean) obj).booleanValue());
            case 6:
                return OtherScreensKt.emitAltUnit(itemTransform, ((Integer) obj).intValue());
            case 7:
                return OtherScreensKt.emitThemeMode(itemTransform, ((Integer) obj).intValue());
            case 8:
                return OtherScreensKt.emitHijackCode(itemTransform, ((Boolean) obj).booleanValue());
            case 0:
                // Case 0 is the only case that passes the argument through as an object rather
                // than unboxing it, so a null Location reaches deliverLatLon as is.
                return Locate.deliverLatLon(itemTransform, (Location) obj);
            case 9:
                return OtherScreensKt.emitSpeedUnit(itemTransform, ((Integer) obj).intValue());
        }
    }
}
