/*
 * Captures one String and passes it, with the x.c_2, k_2 and Integer arguments, to noMatchItem for
 * kind 0, audioSourceSection for kind 1, or aboutSection for any other kind.
 */
package com.solnora.tower.ui;

import H2.f_2;

import T.k_2;

public final class StringAirportLambda implements f_2
{
    public final int kind;
    public final String text;

    public StringAirportLambda(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object a(Object scopeArg, Object composerArg, Object changedArg) {
        x.c_2 scope = (x.c_2) scopeArg;
        k_2 composer = (k_2) composerArg;
        // The Integer argument is unboxed, so a null third argument throws before a branch is
        // chosen.
        int changed = (Integer) changedArg;
        String text = this.text;
        switch (this.kind) {
            case 0:
                return AirportsScreenKt.noMatchItem(text, scope, composer, changed);
            case 1:
                return OtherScreensKt.audioSourceSection(text, scope, composer, changed);
            default:
                return OtherScreensKt.aboutSection(text, scope, composer, changed);
        }
    }
}
