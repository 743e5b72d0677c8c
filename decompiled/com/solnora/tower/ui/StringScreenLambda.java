/*
 * Captures one String and passes it, with the k_2 and Integer arguments, to one of five functions.
 * Kinds 0 and 1 go to two MapScreenKt retry contents, kinds 2 and 3 go to two OtherScreensKt rows,
 * and any other kind goes to RadarScreenKt.titledLabel.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

public final class StringScreenLambda implements e_2
{
    public final int kind;
    public final String text;

    public StringScreenLambda(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        k_2 composer = (k_2) composerArg;
        // Unboxing happens before the switch, so a null change argument throws whatever the kind.
        int changed = (Integer) changedArg;
        String text = this.text;
        switch (this.kind) {
            case 0:
                return MapScreenKt.invokeRetryChipContent(text, composer, changed);
            case 1:
                return MapScreenKt.invokeRetryBadgeContent(text, composer, changed);
            case 2:
                return OtherScreensKt.audioSourceRow(text, composer, changed);
            case 3:
                return OtherScreensKt.dataSourcesRows(text, composer, changed);
            default:
                return RadarScreenKt.titledLabel(text, composer, changed);
        }
    }
}
