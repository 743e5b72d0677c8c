/*
 * Unit tests for the alert rules: EmergencyFilter selects aircraft squawking a watched code,
 * Dedupe applies a quiet window, and GoAroundDetector follows one aircraft across updates. The ac
 * helper builds an airborne aircraft squawking 7700 by default. The detector tests feed it
 * positions along runway 09 with explicit timestamps, so that state carries from one update to the
 * next.
 */
package com.solnora.tower.alerts

import com.solnora.tower.data.Aircraft
import com.solnora.tower.data.Airport
import com.solnora.tower.data.Runway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AlertRulesTest {
    private fun ac(hex: String, lat: Double, lon: Double, squawk: String = "7700", alt: Int? = 3000,
                   vrate: Int? = 0, ground: Boolean = false, track: Double? = 90.0) =
        Aircraft(hex, "TST1", "N1", "B738", lat, lon, alt, ground, 140.0, track, vrate, squawk, "", "A3", 0.0)

    private val jfk = Airport("KJFK", "KJFK", "JFK", "JFK", "John F Kennedy", "New York", "US-NY", 'L', 40.64, -73.78, 0, true)

    @Test
    fun emergencyFilterNationwideAndPinned() {
        val inUs = ac("a1", 40.9, -73.9)
        val list = listOf(inUs, inUs, ac("b2", 51.5, -0.1), ac("c3", 40.7, -73.9, squawk = "1200"))
        // Nationwide, the duplicated inUs gives one hit, London is dropped even though the lookup
        // lambda would answer JFK at 12 nm, and the 1200 squawk is ignored.
        val nationwide = EmergencyFilter.hits(list, AlertSettings(), listOf(jfk)) { _, _ -> jfk to 12.0 }
        assertEquals(listOf(EmergencyHit(inUs, jfk, 12.0)), nationwide)
        // pinned: only within the radius of a pinned airport; London is outside every radius
        val pinned = EmergencyFilter.hits(list, AlertSettings(scope = AlertScope.PINNED, radiusNm = 30), listOf(jfk)) { _, _ -> null }
        assertEquals(listOf("a1"), pinned.map { it.ac.hex })
        assertEquals(jfk, pinned[0].near)
        assertTrue(EmergencyFilter.hits(list, AlertSettings(scope = AlertScope.PINNED, radiusNm = 5), listOf(jfk)) { _, _ -> null }.isEmpty())
        // a code switched off is not watched
        assertTrue(EmergencyFilter.hits(list, AlertSettings(sq7700 = false), listOf(jfk)) { _, _ -> null }.isEmpty())
    }

    @Test
    fun dedupeQuietWindow() {
        // With a 1000 ms window, a key seen at 0 is still quiet at exactly 1000 and fresh again at
        // 1001; each key is timed separately.
        val d = Dedupe(1000)
        assertTrue(d.fresh("k", 0))
        assertFalse(d.fresh("k", 1000))
        assertTrue(d.fresh("other", 1000))
        assertTrue(d.fresh("k", 1001))
    }

    // Runway 09/27 about 1.8 nm long, east-west through the field.
    private val runway = Runway("KJFK", "09", 40.64, -73.80, "27", 40.64, -73.76, 10000, 150, 0, 0)

    @Test
    fun goAroundFiresOnceAndNotOnLanding() {
        // An aircraft west of the field heading 090 at 800 ft is lined up on 09; the same point
        // heading 270 gives null in the last line.
        val g = GoAroundDetector(jfk, listOf(runway))
        assertEquals("09", g.finalFor(40.64, -73.83, 90.0, 800))
        // The descent reaches 300 ft at 30 s, and only the climb at 1500 fpm at 60 s fires; with
        // field elevation 0, the lowest altitude of 300 is reported as minAglFt.
        assertTrue(g.update(listOf(ac("a1", 40.64, -73.84, alt = 800, vrate = -700)), 0).isEmpty())
        assertTrue(g.update(listOf(ac("a1", 40.64, -73.81, alt = 300, vrate = -700)), 30_000).isEmpty())
        val fired = g.update(listOf(ac("a1", 40.64, -73.78, alt = 800, vrate = 1500)), 60_000)
        assertEquals(listOf("09"), fired.map { it.runway })
        assertEquals(300, fired[0].minAglFt)
        // A further climb by the same aircraft 15 s later does not fire a second time.
        assertTrue(g.update(listOf(ac("a1", 40.64, -73.77, alt = 1200, vrate = 1500)), 75_000).isEmpty())

        val landing = GoAroundDetector(jfk, listOf(runway))
        landing.update(listOf(ac("b2", 40.64, -73.84, alt = 800, vrate = -700)), 0)
        landing.update(listOf(ac("b2", 40.64, -73.81, alt = 300, vrate = -700)), 30_000)
        // Once the aircraft is reported on the ground, neither that sample nor the climb after it
        // counts as a go-around.
        assertTrue(landing.update(listOf(ac("b2", 40.64, -73.79, alt = 0, ground = true)), 60_000).isEmpty())
        assertTrue(landing.update(listOf(ac("b2", 40.64, -73.78, alt = 900, vrate = 1500)), 70_000).isEmpty())
        assertNull(landing.finalFor(40.64, -73.83, 270.0, 800))
    }
}
