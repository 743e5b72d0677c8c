/*
 * Captures a composable's arguments, including two change masks, and replays the call when invoked
 * with a composer and an integer; kind 0 calls invokeTSwitch and every other kind calls
 * followSlot.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

// One of two composables that take a lambda, picked by kind.
public final class ComponentRecompose implements e_2 {
    public final int kind;
    public final boolean flag;
    /**
     * Holds the constructor's content callback, whose type differs by kind, so invoke casts it
     * back to the type that kind's constructor took.
     */
    public final u2.c_2 content;
    public final boolean enabled;
    public final int changed;
    public final int changedAlt;
    public ComponentRecompose(boolean flag, H2.c_2 content, boolean enabled, int changed, int changedAlt) { this.kind=0; this.flag=flag; this.content=content; this.enabled=enabled; this.changed=changed; this.changedAlt=changedAlt; }
    public ComponentRecompose(boolean flag, boolean enabled, e_2 content, int changed, int changedAlt) { this.kind=1; this.flag=flag; this.enabled=enabled; this.content=content; this.changed=changed; this.changedAlt=changedAlt; }

    @Override public final Object invoke(Object p0, Object p1) {
        switch (kind) {
            case 0: return ComponentsKt.invokeTSwitch(flag, (H2.c_2) content, enabled, changed, changedAlt, (k_2) p0, ((Integer) p1).intValue());
            default: return RadarScreenKt.followSlot(flag, enabled, (e_2) content, changed, changedAlt, (k_2) p0, ((Integer) p1).intValue());
        }
    }
}
