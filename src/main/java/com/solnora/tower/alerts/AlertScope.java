package com.solnora.tower.alerts;

import a.a_2;

/** Which airports alerts cover. */
public enum AlertScope {
    /** Alerts for the whole country. */
    NATIONWIDE,
    /** Alerts only for pinned airports. */
    PINNED;

    public static B2.a_2 getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values(), in declaration order, so getEntries returns the same object each
     * call.
     */
    private static final B2.a_2 $ENTRIES = a_2.s(values());
}
