package com.solnora.tower.geo;

import kotlin.ranges.RangesKt;

/**
 * Spherical Earth math.
 *
 * Earth is treated as a sphere (not the WGS-84 ellipsoid). Angles are taken and returned in
 * degrees.
 */
public final class Geo {
    public static final double EARTH_NM = 3440.065; // mean Earth radius, nautical miles

    public static final double M_PER_NM = 1852.0; // metres per nautical mile

    public static final Geo INSTANCE = new Geo();

    private Geo() {}

    private static double rad(double d) {
        return d * Math.PI / 180;
    }

    private static double deg(double r) {
        return r * 180 / Math.PI;
    }

    /** Normalise to [0, 360). */
    public static double norm360(double d) {
        // Java's % keeps the dividend's sign, so -30 % 360 is -30; adding 360 turns it into 330.
        double m = d % 360.0;
        return m < 0 ? m + 360.0 : m;
    }

    /** Smallest angle between two headings, 0…180°. */
    public static double headingDiff(double a, double b) {
        double base = Math.abs(norm360(a) - norm360(b));
        // Gaps over 180 go the short way round: headings 350 and 10 differ by 340, returned as 20.
        return base > 180.0 ? 360 - base : base;
    }

    /** Initial true bearing from (lat1, lon1) to (lat2, lon2), 0…360, in degrees. */
    public static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double dLon = rad(lon2 - lon1);
        double y = Math.sin(dLon) * Math.cos(rad(lat2));
        double x =
            Math.cos(rad(lat1)) * Math.sin(rad(lat2)) - Math.sin(rad(lat1)) * Math.cos(rad(lat2)) * Math.cos(dLon);
        // atan2 gives -180…180 degrees; norm360 turns a westward -90 into 270.
        return norm360(deg(Math.atan2(y, x)));
    }

    /** Great-circle distance between two lat/lon points, in nautical miles. */
    public static double distanceNm(double aLat, double aLon, double bLat, double bLon) {
        double phi1 = rad(aLat);
        double phi2 = rad(bLat);
        double dPhi = rad(bLat - aLat);
        double dLam = rad(bLon - aLon);

        double a =
            Math.sin(dPhi / 2) * Math.sin(dPhi / 2) +
                Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLam / 2) * Math.sin(dLam / 2);
        // Clamp the asin argument — float rounding can nudge it a hair past 1 at antipodes.
        double c = 2 * Math.asin(Math.sqrt(RangesKt.coerceIn(a, 0.0, 1.0)));
        // The result is in nautical miles; multiply by M_PER_NM for metres.
        return EARTH_NM * c;
    }
}
