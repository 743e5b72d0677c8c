/*
 * Lists the three flight-sheet states, closed, expanded and minimized; getEntries returns them in
 * declaration order from a cached list.
 */
package com.solnora.tower.radar;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Flight-sheet presentation state.
 */
public enum SheetMode {
    CLOSED,
    EXPANDED,
    MINIMIZED;

    private static final EnumEntries<SheetMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SheetMode> getEntries() {
        return $ENTRIES;
    }
}
