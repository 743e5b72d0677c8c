/*
 * One-argument callback carrying a boolean, with index picking where the boolean is applied. Index
 * 0 is an airport type match, 1 to 4 are four AlertSettings switches, and any other index sets the
 * show-tags flag of UiSettings.
 */
package com.solnora.tower.data;

import H2.c_2;

import com.solnora.tower.alerts.AlertSettings;
import com.solnora.tower.ui.OtherScreensKt;

public final class SettingsFilter implements c_2 {
    public final int index;
    public final boolean flag;

    public SettingsFilter(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object obj) {
        // The argument is cast per case. Callers must pass an Airport for 0, an AlertSettings for
        // 1 to 4 and a UiSettings otherwise, or a ClassCastException follows.
        switch (index) {
            case 0:
                    return AirportParse.matchesType(flag, (Airport) obj);
            case 1:
                    return OtherScreensKt.withGoArounds(flag, (AlertSettings) obj);
            case 2:
                    return OtherScreensKt.withHijackCode(flag, (AlertSettings) obj);
            case 3:
                    return OtherScreensKt.withRadioFailure(flag, (AlertSettings) obj);
            case 4:
                    return OtherScreensKt.withGeneralEmergency(flag, (AlertSettings) obj);
            default:
                    return OtherScreensKt.withShowTags(flag, (UiSettings) obj);
        }
    }
}
