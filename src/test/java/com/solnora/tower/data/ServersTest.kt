/*
 * Runs the ADS-B clients and the airport layout repository under Robolectric against StubServer,
 * with Net.SERVER_PROPERTY set before each test and cleared after. The area-scan test reads
 * lastAreaSource to see which service answered. It then throttles the primary host on the stub, so
 * the next scan has to be answered by the other service. The layout test fetches once and then
 * reads the result back through a second LayoutRepository.
 */
package com.solnora.tower.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.solnora.tower.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServersTest {

    @Before
    fun serve() {
        // The property is in place before any client in a test is built; clearing it in unset
        // keeps it from reaching other test classes.
        System.setProperty(Net.SERVER_PROPERTY, StubServer.start())
    }

    @After
    fun unset() {
        System.clearProperty(Net.SERVER_PROPERTY)
    }

    @Test
    fun areaScansUseThePrimaryThenTheFallbackOn429() = runBlocking {
        val adsb = AdsbClient()
        // The five listed flights are inside the 25 radius around JFK, while JBU1616 appears only
        // in the Boston circle below.
        val jfk = adsb.around(40.6398, -73.7789, 25).map { it.callsign }
        assertEquals("adsb.lol", adsb.lastAreaSource)
        assertTrue(jfk.containsAll(listOf("DAL1123", "BAW117", "AAL100", "EDV5079", "AAL1776")))
        assertFalse("JBU1616" in jfk)
        // Once the stub throttles the primary, the next scan on the same client is answered by the
        // fallback and still sees DAL1123.
        StubServer.throttle("api.adsb.lol")
        assertTrue(adsb.around(40.6398, -73.7789, 30).any { it.callsign == "DAL1123" })
        assertEquals("adsb.fi", adsb.lastAreaSource)

        // circle takes a Double radius and is checked for the same primary-then-fallback order as
        // around.
        val radar = AdsbClient()
        assertEquals(listOf("JBU1616"), radar.circle(42.3656, -71.0096, 20.0).map { it.callsign })
        assertEquals("adsb.lol", radar.lastAreaSource)
        StubServer.throttle("api.adsb.lol")
        assertEquals(setOf("AAL1234", "UAL2150"), radar.circle(41.9786, -87.9048, 20.0).map { it.callsign }.toSet())
        assertEquals("adsb.fi", radar.lastAreaSource)
    }

    @Test
    fun callsignSearchAndTrace() = runBlocking {
        val adsb = AdsbClient()
        // A lower-case query with a space still finds exactly one aircraft, and its hex comes back
        // in lower case.
        val found = adsb.byCallsign("dal 1123").single()
        assertEquals(listOf("a0f1c3", "N391DN", "A321"), listOf(found.hex, found.reg, found.type))
        // trace is given the hex in upper case; its result is nullable, and !! makes a null fail
        // the test here.
        val trace = adsb.trace("A0F1C3")!!
        assertEquals(listOf("N391DN", "DAL1123"), listOf(trace.reg, trace.callsign))
        // every approach is a leg of its own
        assertTrue(trace.points.first().newLeg && trace.points.count { it.newLeg } >= 2)
        // The last point lies within 15 s of the wall clock, so the trace reaches the present.
        assertTrue(System.currentTimeMillis() - trace.points.last().t < 15_000)
    }

    @Test
    fun layoutFromOverpassThenItsCache() = runBlocking {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        val jfk = Airport("KJFK", "KJFK", "JFK", "JFK", "John F Kennedy International Airport", "New York", "NY",
            'L', 40.6398, -73.7789, 13, true)
        val steps = ArrayList<String>()
        // fetch reports each loading step through the callback; only the last message is checked.
        val layout = LayoutRepository(ctx).fetch(jfk) { steps += it }
        // the diagrams server has no KJFK, so the map came from the first Overpass mirror
        assertEquals("Loading JFK map from OpenStreetMap", steps.last())
        assertEquals(setOf("04L/22R", "04R/22L", "13L/31R", "13R/31L"), layout.runways.map { it.ref }.toSet())
        // Three terminals, one apron and eight hold points, each with a taxi bearing.
        assertEquals(listOf(3, 1, 8), listOf(layout.terminals.size, layout.aprons.size, layout.holdPoints.size))
        assertTrue(layout.holdPoints.all { it.taxiBearing != null })
        // A second repository instance still finds the layout, so the cache outlives the instance
        // that fetched it; runways and taxiways are compared by count.
        val cached = LayoutRepository(ctx).cached(jfk)!!
        assertEquals(layout.runways.size to layout.taxiways.size, cached.runways.size to cached.taxiways.size)
    }
}
