package com.solnora.tower;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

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
    private static final EnumEntries<Over> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Over> getEntries() {
        return $ENTRIES;
    }
}
