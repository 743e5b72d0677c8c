/*
 * Dispatches invoke on the kind fixed at construction: kind 0 passes a Detail to update, and every
 * other kind turns a code string into TypeInfo.
 */
package com.solnora.tower.radar;

import H2.c_2;

// One of two single-argument lambdas, picked by kind.
public final class DetailFunction implements c_2 {
    public final int kind;
    public DetailFunction(int kind) { this.kind=kind; }

    @Override public final Object invoke(Object p0) {
        switch (kind) {
            case 0: return RadarModel$select$2$3.update((Detail) p0);
            default: return TypeInfo.fromCode((String) p0);
        }
    }
}
