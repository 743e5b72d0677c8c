package com.solnora.tower.alerts;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Which airports alerts cover. */
public enum AlertScope {
    /** Alerts for the whole country. */
    NATIONWIDE,
    /** Alerts only for pinned airports. */
    PINNED;

    public static EnumEntries<AlertScope> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values(), in declaration order, so getEntries returns the same object each
     * call.
     */
    private static final EnumEntries<AlertScope> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
