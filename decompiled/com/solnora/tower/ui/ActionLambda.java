/*
 * Holds one H2.a_2 action and a kind fixed at construction. On each invoke it passes that action,
 * with the two call arguments, to one of five screen functions picked by kind.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

public final class ActionLambda implements e_2
{
    public final int kind;
    public final H2.a_2 action;

    public ActionLambda(H2.a_2 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        k_2 composer = (k_2) composerArg;
        int changed = (Integer) changedArg;
        H2.a_2 action = this.action;
        switch (this.kind) {
            case 0:
                return AirportsScreenKt.retryButton(action, composer, changed);
            case 1:
                return OtherScreensKt.notificationsOffRow(action, composer, changed);
            case 2:
                return OtherScreensKt.allowNotificationsButton(action, composer, changed);
            case 3:
                return OtherScreensKt.clearRecordingsButton(action, composer, changed);
            default:
                return OtherScreensKt.clearMapsButton(action, composer, changed);
        }
    }
}
