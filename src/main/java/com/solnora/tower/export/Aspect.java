/*
 * Lists the three export aspect ratios, each pairing a display label with whole-number width and
 * height proportions; getEntries returns the cached list of constants.
 */
package com.solnora.tower.export;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Output aspect ratio for an export: a label plus its width:height proportions. */
public enum Aspect {
    WIDE("16:9", 16, 9),
    TALL("9:16", 9, 16),
    SQUARE("1:1", 1, 1);

    private static final EnumEntries<Aspect> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;
    /**
     * w and h are proportions, not pixels: WIDE's 16 and 9 give a width-to-height ratio of about
     * 1.78.
     */
    private final int w;
    private final int h;

    Aspect(String label, int w, int h) {
        this.label = label;
        this.w = w;
        this.h = h;
    }

    public static EnumEntries<Aspect> getEntries() {
        return $ENTRIES;
    }

    public final int getH() {
        return h;
    }

    public final String getLabel() {
        return label;
    }

    public final int getW() {
        return w;
    }
}
