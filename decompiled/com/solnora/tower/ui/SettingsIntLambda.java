/*
 * Pairs a fixed int with a kind, and on invoke applies that int to the settings argument through
 * one of six functions, returning their result. Kinds 0, 1, 3 and 4 cast the argument to
 * UiSettings. Kind 2 and every other kind cast it to AlertSettings, so a settings object of the
 * other type throws ClassCastException.
 */
package com.solnora.tower.ui;

import com.solnora.tower.alerts.AlertSettings;
import com.solnora.tower.data.UiSettings;

public final class SettingsIntLambda implements H2.c_2
{
    public final int kind;
    public final int value;

    public SettingsIntLambda(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object settings) {
        int value = this.value;
        switch (this.kind) {
            case 0:
                return OtherScreensKt.withAltUnit(value, (UiSettings) settings);
            case 1:
                return OtherScreensKt.withThemeMode(value, (UiSettings) settings);
            case 2:
                return OtherScreensKt.withRadiusNm(value, (AlertSettings) settings);
            case 3:
                return OtherScreensKt.withRefreshSec(value, (UiSettings) settings);
            case 4:
                return OtherScreensKt.withSpeedUnit(value, (UiSettings) settings);
            default:
                return OtherScreensKt.withAlertThreshold(value, (AlertSettings) settings);
        }
    }
}
