/*
 * Checks Geo's distance, bearing and angle helpers on points along the equator and meridian, where
 * the answers are exact.
 */
package com.solnora.tower.geo

import org.junit.Assert.assertEquals
import org.junit.Test

class GeoTest {
    @Test
    fun distanceBearingAndHeadings() {
        // One degree of a great circle is EARTH_NM * pi / 180, about 60.04 nm.
        assertEquals(60.04, Geo.distanceNm(0.0, 0.0, 1.0, 0.0), 0.01)
        assertEquals(60.04, Geo.distanceNm(0.0, 0.0, 0.0, 1.0), 0.01)
        assertEquals(0.0, Geo.distanceNm(40.6, -73.8, 40.6, -73.8), 1e-9)
        assertEquals(0.0, Geo.bearing(0.0, 0.0, 1.0, 0.0), 1e-9)
        assertEquals(90.0, Geo.bearing(0.0, 0.0, 0.0, 1.0), 1e-9)
        assertEquals(270.0, Geo.bearing(0.0, 0.0, 0.0, -1.0), 1e-9)
        // norm360 folds any angle into 0 until 360: -30 becomes 330 and 720 becomes 0.
        assertEquals(330.0, Geo.norm360(-30.0), 1e-9)
        assertEquals(0.0, Geo.norm360(720.0), 1e-9)
        // headingDiff gives the unsigned shorter way round: 350 to 10 is 20, not 340, and opposite
        // headings give 180.
        assertEquals(20.0, Geo.headingDiff(350.0, 10.0), 1e-9)
        assertEquals(20.0, Geo.headingDiff(10.0, -10.0), 1e-9)
        assertEquals(180.0, Geo.headingDiff(-90.0, 90.0), 1e-9)
    }
}
