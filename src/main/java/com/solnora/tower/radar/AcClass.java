/*
 * Names the broad airframe categories a track can fall into, each with a human-readable label;
 * getEntries returns the cached list of the six constants in declaration order.
 */
package com.solnora.tower.radar;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Broad airframe category for a track. */
public enum AcClass {
    AIRLINER("Airliner"),
    PROP("Propeller"),
    BIZJET("Business jet"),
    HELI("Helicopter"),
    MILITARY("Military"),
    OTHER("Other");

    private static final EnumEntries<AcClass> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;

    AcClass(String label) {
        this.label = label;
    }

    public static EnumEntries<AcClass> getEntries() {
        return $ENTRIES;
    }

    public final String getLabel() {
        return label;
    }
}
