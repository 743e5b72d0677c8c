package com.solnora.tower.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Color theme choice. */
public enum ThemeMode {
    /** Always light. */
    LIGHT,
    /** Always dark. */
    DARK,
    /** Follow the device setting. */
    SYSTEM;

    public static EnumEntries<ThemeMode> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values(), in declaration order, so getEntries returns the same object each
     * call.
     */
    private static final EnumEntries<ThemeMode> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
