/*
 * Two altitude display units. getEntries returns an ordered entry list that is built once from
 * values() and shared.
 */
package com.solnora.tower.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Display units for altitude. */
public enum AltUnit {
    /** Feet. */
    FT,
    /** Metres. */
    M;

    public static EnumEntries<AltUnit> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<AltUnit> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
