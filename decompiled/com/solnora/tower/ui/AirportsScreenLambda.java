/*
 * Implements the three-argument f_2 by casting its arguments to x.c_2, k_2 and Integer and handing
 * them, with the captured list, to one of two AirportsScreenKt functions. Kind 0 selects
 * lookingForItem and any other kind selects runwayCard.
 */
package com.solnora.tower.ui;

import H2.f_2;

import T.k_2;

import java.util.List;

public final class AirportsScreenLambda implements f_2
{
    public final int kind;
    public final List items;

    public AirportsScreenLambda(List items, int kind) {
        this.kind = kind;
        // The list is stored as given and is not checked here.
        this.items = items;
    }

    @Override
    public final Object a(Object scopeArg, Object composerArg, Object changedArg) {
        x.c_2 scope = (x.c_2) scopeArg;
        k_2 composer = (k_2) composerArg;
        int changed = (Integer) changedArg;
        switch (this.kind) {
            case 0:
                return AirportsScreenKt.lookingForItem(this.items, scope, composer, changed);
            default:
                return AirportsScreenKt.runwayCard(this.items, scope, composer, changed);
        }
    }
}
