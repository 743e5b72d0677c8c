/*
 * Routes invoke to one of five handlers by the kind fixed at construction, pairing the captured
 * arg with the call's argument; arg's runtime type must match the cast its kind uses, or invoke
 * throws ClassCastException.
 */
package com.solnora.tower.radar;

import H2.c_2;

import android.graphics.Bitmap;

import com.solnora.tower.data.Aircraft;

import java.util.HashMap;

// One of several single-argument lambdas, picked by kind.
public final class RadarSelector implements c_2 {
    public final int kind;
    public final Object arg;
    public RadarSelector(int kind, Object arg) { this.kind=kind; this.arg=arg; }

    @Override public final Object invoke(Object p0) {
        switch (kind) {
            case 0: return RadarModel$select$2$1.withPhoto((PhotoInfo) arg, (Detail) p0);
            case 1: return RadarModel$select$2$1.withBitmap((Bitmap)arg, (Detail) p0);
            case 2: return RadarModel$select$2$2.loadFor((RadarModel) arg, (String) p0);
            case 3: return RadarModel.withTrailPoint((Aircraft) arg, (Detail) p0);
            // Every kind above 3, and any negative kind, lands here, so an out-of-range kind
            // parses a row instead of failing.
            default: return TypeDb.Companion.parseRow((HashMap) arg, (String) p0);
        }
    }
}
