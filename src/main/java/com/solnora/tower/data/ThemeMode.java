package com.solnora.tower.data;

import a.a_2;

/** Color theme choice. */
public enum ThemeMode {
    /** Always light. */
    LIGHT,
    /** Always dark. */
    DARK,
    /** Follow the device setting. */
    SYSTEM;

    public static B2.a_2 getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values(), in declaration order, so getEntries returns the same object each
     * call.
     */
    private static final B2.a_2 $ENTRIES = a_2.s(values());
}
