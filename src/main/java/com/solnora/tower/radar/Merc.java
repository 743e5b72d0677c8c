/*
 * Converts longitude and latitude to and from Web-Mercator coordinates scaled to 0…1, with x
 * growing east and y growing south; y clamps latitude first, so poles never produce infinite
 * values.
 */
package com.solnora.tower.radar;

import kotlin.ranges.RangesKt;

/** Web-Mercator math, with x and y normalised to 0…1 across the world. */
public final class Merc {
    public static final double EQUATOR_M = 40075016.686; // Earth's equatorial circumference, metres

    public static final Merc INSTANCE = new Merc();

    private Merc() {}

    public static double x(double lon) {
        return (lon + 180) / 360;
    }

    public static double lon(double x) {
        return x * 360 - 180;
    }

    public static double y(double lat) {
        // At ±85.05112878° y reaches exactly 0 or 1, which makes the projected world square.
        double bound = 85.05112878;
        double clamp = RangesKt.coerceIn(lat, -bound, bound);
        double phi = clamp * Math.PI / 180;
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    public static double lat(double y) {
        return Math.atan(Math.sinh(Math.PI * (1 - 2 * y))) * 180 / Math.PI;
    }
}
