/*
 * Drives the app's shared radar model against StubServer. One test runs a flight search, then
 * selects the result, which fills the detail in the background. The other fetches a viewport and
 * then the overhead list. The model is taken from TowerApp, so this class runs with the app's own
 * application class and not a plain Application.
 */
package com.solnora.tower.radar

import androidx.test.core.app.ApplicationProvider
import com.solnora.tower.TowerApp
import com.solnora.tower.data.Net
import com.solnora.tower.geo.LatLon
import com.solnora.tower.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RadarJobsTest {
    private val radar = ApplicationProvider.getApplicationContext<TowerApp>().radar

    @Before fun serve() { System.setProperty(Net.SERVER_PROPERTY, StubServer.start()) }
    @After fun unset() { System.clearProperty(Net.SERVER_PROPERTY) }

    @Test
    fun selectingAnAircraftFillsDetail() {
        val found = runBlocking { radar.searchFlights("DL 1123") }.aircraft.single()
        radar.showFound(found)
        val until = System.currentTimeMillis() + 20_000
        // showFound returns before detail is complete; the loop polls every 100 ms until photo,
        // route and trail are all marked done, and fails once 20 s have passed.
        while (radar.detail.value.let { it == null || !(it.photoDone && it.routeDone && it.trailDone) }) {
            assertTrue(System.currentTimeMillis() < until)
            Thread.sleep(100)
        }
        val d = radar.detail.value!!
        assertEquals("a0f1c3", d.hex)
        assertNotNull(d.photo)
        assertNotNull(d.image)
        // Both ends of the route resolve to ICAO codes, and the airline name is filled in as well.
        assertEquals(listOf("KATL", "KJFK"), listOf(d.route?.from?.icao, d.route?.to?.icao))
        assertEquals("Delta Air Lines", d.airline)
        assertTrue(d.trail.isNotEmpty())
    }

    @Test
    fun viewportTrafficAndOverhead() {
        // The traffic state is read straight after fetch returns; a null problem means no error
        // was reported.
        runBlocking { radar.fetch(Viewport(40.64, -73.78, 25.0)) }
        assertNull(radar.traffic.value.problem)
        assertTrue(radar.traffic.value.aircraft.any { it.a.callsign == "DAL1123" })
        // Each overhead entry is a pair; only its aircraft half is checked.
        runBlocking { radar.loadOverhead(LatLon(40.45, -73.55)) }
        assertTrue(radar.overhead.value.list.any { it.first.callsign == "AAL1776" })
    }
}
