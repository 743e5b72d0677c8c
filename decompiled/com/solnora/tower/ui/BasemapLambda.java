/*
 * Captures a first value, a bitmap slot, a source, two ints and a kind, and on invoke feeds them
 * to one of three functions with per-branch casts. The five-argument constructor fixes kind at 2
 * and stores a B_2 and a d0.f_2, which match the default branch. The six-argument constructor
 * takes kind from the caller and stores a j0.o_2 source, which kinds 0 and 1 read.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;
import T.q_2;

import android.graphics.Bitmap;

import com.solnora.tower.radar.MapMode;

import d0.f_2;

import y.B_2;

public final class BasemapLambda implements e_2
{
    public final int kind;
    public final Object first;
    public final int flags;
    /**
     * Despite its name, this holds a Bitmap for kind 0, an H2.c_2 for kind 1 and a B_2 for the
     * default branch.
     */
    public final Object bitmap;
    public final Object source;
    /**
     * Kinds 0 and 1 pass width as an ordinary argument after flags. The default branch instead
     * uses width to derive the change value.
     */
    public final int width;

    public BasemapLambda(Object first, int flags, B_2 bitmap, f_2 source, int width) {
        this.kind = 2;
        this.first = first;
        this.flags = flags;
        this.bitmap = bitmap;
        this.source = source;
        this.width = width;
    }

    public BasemapLambda(Object first, Object bitmap, j0.o_2 source, int flags, int width, int kind) {
        this.kind = kind;
        this.first = first;
        this.bitmap = bitmap;
        this.source = source;
        this.flags = flags;
        this.width = width;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        k_2 composer = (k_2) composerArg;
        Integer changed = (Integer) changedArg;
        switch (this.kind) {
            case 0: {
                int changedFlags = changed;
                BasemapArgs args = (BasemapArgs) this.first;
                return BasemapKt.updatePlainBasemap(args, (Bitmap) this.bitmap, (j0.o_2) this.source, this.flags, this.width, composer, changedFlags);
            }
            case 1: {
                int changedFlags = changed;
                MapMode mode = (MapMode) this.first;
                H2.c_2 onModeChange = (H2.c_2) this.bitmap;
                return RadarScreenKt.modeToggleButton(mode, onModeChange, (j0.o_2) this.source, this.flags, this.width, composer, changedFlags);
            }
            default: {
                // Recompose the wrapped content with the stored change flags
                int updatedFlags = q_2.B(this.width | 1);
                f_2 content = (f_2) this.source;
                // flags is passed unchanged as the second argument, next to the B_2 and the d0.f_2
                // content.
                y.l_2.b(this.first, this.flags, (B_2) this.bitmap, content, composer, updatedFlags);
                return u2.n_2.a;
            }
        }
    }
}
