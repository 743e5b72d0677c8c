/*
 * Lists the two map canvases the radar can show, RADAR and AIRPORT; getEntries returns both in
 * declaration order.
 */
package com.solnora.tower.radar;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Which map canvas the radar shows.
 */
public enum MapMode {
    RADAR,

    AIRPORT;

    private static final EnumEntries<MapMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MapMode> getEntries() {
        return $ENTRIES;
    }
}
