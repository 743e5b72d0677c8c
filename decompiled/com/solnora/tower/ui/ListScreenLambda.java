/*
 * Captures items and a callback, casts both per kind, and calls one of four OtherScreensKt section
 * builders with the x.c_2, k_2 and Integer call arguments. items is read as an Airport for kind 0,
 * an AlertSettings for kind 1 and a List otherwise. callback is read as H2.a_2 for kinds 0 and 2
 * and as H2.c_2 for the rest.
 */
package com.solnora.tower.ui;

import H2.f_2;

import T.k_2;

import com.solnora.tower.alerts.AlertSettings;
import com.solnora.tower.data.Airport;

import java.util.List;

public final class ListScreenLambda implements f_2
{
    public final int kind;
    public final Object items;
    /**
     * Typed as u2.c_2 so that either callback shape can be stored. The cast in invoke must agree
     * with the kind.
     */
    public final u2.c_2 callback;

    public ListScreenLambda(Object items, u2.c_2 callback, int kind) {
        this.kind = kind;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public final Object a(Object scopeArg, Object composerArg, Object changedArg) {
        x.c_2 scope = (x.c_2) scopeArg;
        k_2 composer = (k_2) composerArg;
        int changed = (Integer) changedArg;
        switch (this.kind) {
            case 0:
                return OtherScreensKt.transcriptCard((Airport) this.items, (H2.a_2) this.callback, scope, composer, changed);
            case 1:
                return OtherScreensKt.emergencySection((AlertSettings) this.items, (H2.c_2) this.callback, scope, composer, changed);
            case 2:
                return OtherScreensKt.recentAlertsSection((List) this.items, (H2.a_2) this.callback, scope, composer, changed);
            default:
                return OtherScreensKt.pinnedSection((List) this.items, (H2.c_2) this.callback, scope, composer, changed);
        }
    }
}
