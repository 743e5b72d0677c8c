/*
 * Captures a UiSettings and on invoke formats the Integer argument with it. Kind 0 uses
 * formatAltCaption and every other kind uses formatAltLabel.
 */
package com.solnora.tower.ui;

import com.solnora.tower.data.UiSettings;

public final class SettingsLambda implements H2.c_2
{
    public final int kind;
    public final UiSettings settings;

    public SettingsLambda(int kind, UiSettings settings) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public final Object invoke(Object valueArg) {
        UiSettings settings = this.settings;
        // The argument is only cast to Integer here, not unboxed.
        Integer value = (Integer) valueArg;
        switch (this.kind) {
            case 0:
                return ReplayScreensKt$ExportScreen$1$1$10$1$1$1.invoke$formatAltCaption(settings, value);
            default:
                return ReplayScreensKt.formatAltLabel(settings, value);
        }
    }
}
