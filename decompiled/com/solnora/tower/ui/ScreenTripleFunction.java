/*
 * Binds a zero-argument callback to a three-argument composable lambda. a casts its arguments to a
 * v.i0_2 or x.c_2 receiver, a k_2 and an unboxed Integer. It passes them, after the callback, to
 * an AirportsScreen or OtherScreens page builder chosen by the case index.
 */
package com.solnora.tower.ui;

import H2.f_2;

import T.k_2;

public final class ScreenTripleFunction implements f_2 {

    public final int caseIndex;
    public final H2.a_2 callback;

    public ScreenTripleFunction(H2.a_2 c, int i) {
        this.caseIndex = i;
        this.callback = c;
    }

    @Override
    public Object a(Object obj, Object obj2, Object obj3) {
        int index = this.caseIndex;
        H2.a_2 callback = this.callback;
        // Cases 0 and 2 and the default expect v.i0_2 as the first argument, and the rest expect
        // x.c_2. The default takes every index outside 0 to 5. A null third argument throws
        // NullPointerException on unboxing.
        switch (index) {
            case 0:
                return AirportsScreenKt.pageTopAction(callback, (v.i0_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
            case 1:
                return AirportsScreenKt.mapButtonItem(callback, (x.c_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
            case 2:
                return OtherScreensKt.transcriptPageAction(callback, (v.i0_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
            case 3:
                return OtherScreensKt.alertsPageTop(callback, (x.c_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
            case 4:
                return OtherScreensKt.notificationsSection(callback, (x.c_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
            case 5:
                return OtherScreensKt.settingsPageTop(callback, (x.c_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
            default:
                return OtherScreensKt.alertsPageAction(callback, (v.i0_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
        }
    }
}
