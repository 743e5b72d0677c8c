/*
 * Holds two generic values, two ints and a kind, and on invoke casts them for a labeled button, a
 * basemap update or a content box. The roles of first and second shift by branch. Kinds 0 and 1
 * read first as a String or BasemapArgs and second as an H2.a_2 or j0.o_2. The default branch
 * reads first as j0.o_2 and second as e_2.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

public final class ContentLambda2 implements e_2
{
    public final int kind;
    public final Object first;
    public final Object second;
    public final int flags;
    public final int flags2;

    public ContentLambda2(Object first, Object second, int flags, int flags2, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flags = flags;
        this.flags2 = flags2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // In every branch, flags and flags2 are passed unchanged and in that order, right before
        // the two call arguments.
        switch (this.kind) {
            case 0: {
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return AirportsScreenKt.labeledButton((String) this.first, (H2.a_2) this.second, this.flags, this.flags2, composer, changed);
            }
            case 1: {
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                BasemapArgs args = (BasemapArgs) this.first;
                return BasemapKt.updateMapLibreBasemap(args, (j0.o_2) this.second, this.flags, this.flags2, composer, changed);
            }
            default: {
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                e_2 content = (e_2) this.second;
                return ComponentsKt.contentBox((j0.o_2) this.first, content, this.flags, this.flags2, composer, changed);
            }
        }
    }
}
