/*
 * Holds the arguments for one of two composable rows and replays them when invoked with a composer
 * and an integer change mask; the constructor that was used fixes kind, so the same fields carry
 * different types per kind.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

import w0.f_2;

// One of two composable rows, picked by kind.
public final class ComponentLambda implements e_2 {
    public final int kind;
    public final int marginStart;
    public final int marginEnd;
    public final boolean flag;
    public final boolean enabled;
    public final String text;
    public final Object value;
    public final Object action;
    /**
     * For kind 0, value is a String and action a single-argument callback, matching the casts
     * invokeSwitchRow's branch makes.
     */
    public ComponentLambda(String text, String value, boolean flag, boolean enabled, H2.c_2 action, int marginStart, int marginEnd) { this.kind=0; this.text=text; this.value=value; this.flag=flag; this.enabled=enabled; this.action=action; this.marginStart=marginStart; this.marginEnd=marginEnd; }
    /**
     * For kind 1, value holds a no-argument callback and action an f_2, so invoke's casts hold
     * only when this constructor built the object.
     */
    public ComponentLambda(String text, boolean flag, H2.a_2 value, f_2 action, boolean enabled, int marginStart, int marginEnd) { this.kind=1; this.text=text; this.flag=flag; this.value=value; this.action=action; this.enabled=enabled; this.marginStart=marginStart; this.marginEnd=marginEnd; }

    @Override public final Object invoke(Object p0, Object p1) {
        switch (kind) {
            case 0: return ComponentsKt.invokeSwitchRow(text, (String) value, flag, enabled, (H2.c_2) action, marginStart, marginEnd, (k_2) p0, ((Integer) p1).intValue());
            default: return ComponentsKt.invokeTChip(text, flag, (H2.a_2) value, (f_2) action, enabled, marginStart, marginEnd, (k_2) p0, ((Integer) p1).intValue());
        }
    }
}
