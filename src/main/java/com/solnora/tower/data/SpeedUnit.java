package com.solnora.tower.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Display units for speed. */
public enum SpeedUnit {
    /** Knots. */
    KT,
    /** Miles per hour. */
    MPH,
    /** Kilometres per hour. */
    KMH;

    public static EnumEntries<SpeedUnit> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values(), in declaration order, so getEntries returns the same object each
     * call.
     */
    private static final EnumEntries<SpeedUnit> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
