package com.solnora.tower.geo;

/**
 * Local equirectangular projection: metres east (x, east +) and south (y, south +) of a
 * reference point, using the local metres-per-degree of latitude and longitude so east/west and
 * north/south spacing match on the ground.
 */
public final class LocalProjection {
    private final double lat0;
    private final double lon0;
    private final double mPerDegLat;
    private final double mPerDegLon;

    public LocalProjection(double lat0, double lon0) {
        this.lat0 = lat0;
        this.lon0 = lon0;
        double φ = lat0 * Math.PI / 180;
        // At the equator this gives about 110574 m per degree of latitude and 111319 m per degree
        // of longitude. Longitude spacing shrinks roughly with cos(lat).
        this.mPerDegLat = 111132.954 - 559.822 * Math.cos(2 * φ) + 1.175 * Math.cos(4 * φ);
        this.mPerDegLon = 111412.84 * Math.cos(φ) - 93.5 * Math.cos(3 * φ);
    }

    public double getLat0() {
        return lat0;
    }

    public double getLon0() {
        return lon0;
    }

    /** y (metres south of the reference point) → lat. */
    public double lat(double y) {
        // y grows southward, so it is subtracted from lat0 here and negated in y().
        return lat0 - y / mPerDegLat;
    }

    /** x (metres east of the reference point) → lon. */
    public double lon(double x) {
        return lon0 + x / mPerDegLon;
    }

    /** lon → x (metres east of the reference point). */
    public double x(double lon) {
        return (lon - lon0) * mPerDegLon;
    }

    /** lat → y (metres south of the reference point). */
    public double y(double lat) {
        return -(lat - lat0) * mPerDegLat;
    }
}
