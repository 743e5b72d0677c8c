package com.solnora.tower;

import a.a_2;

/**
 * Which overlay is open, or none.
 */
enum Over {
    /** No overlay. */
    NONE,
    REPLAY,
    EXPORT,
    SETTINGS,
    DETAIL;

    /**
     * Built once from values(), in declaration order with NONE first, so getEntries returns the
     * same object on every call.
     */
    private static final B2.a_2 $ENTRIES = a_2.s(values());

    public static B2.a_2 getEntries() {
        return $ENTRIES;
    }
}
