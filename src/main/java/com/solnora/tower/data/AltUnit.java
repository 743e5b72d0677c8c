package com.solnora.tower.data;

import a.a_2;

/** Display units for altitude. */
public enum AltUnit {
    /** Feet. */
    FT,
    /** Metres. */
    M;

    public static B2.a_2 getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values(), in declaration order, so getEntries returns the same object each
     * call.
     */
    private static final B2.a_2 $ENTRIES = a_2.s(values());
}
