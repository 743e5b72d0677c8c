/*
 * Unit-tests the radar's pure rules without Android: the sheet state machine, marker clustering,
 * the viewport fetch throttle, flight-search parsing, and the checks that keep or drop a known
 * route. Each rule is a function of its arguments. The throttle is the exception: it also
 * remembers the last fetch it was told about through fetched.
 */
package com.solnora.tower.radar

import com.solnora.tower.geo.LatLon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class RadarRulesTest {
    @Test
    fun sheetTransitionsAndBack() {
        var s = SheetMachine.State(overheadOpen = true)
        // go applies one event, keeps the new state and returns whether the machine handled the
        // event.
        fun go(e: SheetEvent): Boolean = SheetMachine.next(s, e).also { s = it.state }.handled
        // With nothing selected there is nothing to minimise, so the event is not handled.
        assertFalse(go(SheetEvent.Minimize))
        assertTrue(go(SheetEvent.Select("abc")))
        assertEquals(SheetMode.EXPANDED, s.mode)
        assertTrue(go(SheetEvent.TapEmptyMap))
        assertEquals(SheetMode.MINIMIZED, s.mode)
        // Tapping the map again while the sheet is already minimised changes nothing.
        assertFalse(go(SheetEvent.TapEmptyMap))
        assertTrue(go(SheetEvent.Expand))
        // back peels one layer at a time: minimise, close, overhead panel, then nothing
        assertTrue(go(SheetEvent.Back)); assertEquals(SheetMode.MINIMIZED, s.mode)
        assertTrue(go(SheetEvent.Back)); assertEquals(SheetMachine.State(null, SheetMode.CLOSED, true), s)
        assertTrue(go(SheetEvent.Back)); assertFalse(s.overheadOpen)
        assertFalse(go(SheetEvent.Back))
        // handlesBack agrees with the last Back going unhandled.
        assertFalse(SheetMachine.handlesBack(s))
    }

    @Test
    fun clustersOnlyManyPointsBelowOffZoom() {
        // 151 points share one screen spot, and one more sits far away.
        val pts = List(151) { Pt(100f, 100f, it) } + Pt(900f, 900f, 151)
        // At zoom 5 the 151 collapse into one group and the lone point stays single. At zoom 8 all
        // 152 are separate, and 150 points at zoom 5 stay ungrouped. So grouping needs more than
        // 150 points and is off at zoom 8.
        val far = Clusterer.cluster(pts, RadarCam(40.0, -74.0, 5.0, 1000, 1000, 1f))
        assertEquals(2, far.size)
        assertEquals(151, (far[0] as Marker.Group).count)
        assertEquals(Marker.One(pts.last()), far[1])
        assertEquals(152, Clusterer.cluster(pts, RadarCam(40.0, -74.0, 8.0, 1000, 1000, 1f)).size)
        assertEquals(150, Clusterer.cluster(pts.take(150), RadarCam(40.0, -74.0, 5.0, 1000, 1000, 1f)).size)
    }

    @Test
    fun throttleSettleGapReuseAndRefresh() {
        val t = ViewportThrottle()
        val vp = Viewport(40.0, -74.0, 40.0)
        // The third argument is the current time: at 600 the throttle waits 400 ms, so the view
        // settles at 1000, and at 1000 it fetches with the radius padded from 40 to 50 nm.
        assertEquals(ViewportThrottle.Decision.Wait(400), t.decide(vp, 300, 600))
        assertEquals(ViewportThrottle.Decision.Fetch(vp.copy(radiusNm = 50.0)), t.decide(vp, 0, 1000))
        t.fetched(vp.copy(radiusNm = 50.0), 1000)
        // After the fetch at 1000, the same view at 3000 waits 1000 ms, which puts the next
        // allowed fetch at 4000.
        assertEquals(ViewportThrottle.Decision.Wait(1000), t.decide(vp, 0, 3000))
        // a view inside the fetched circle is reused until the refresh interval runs out
        assertEquals(ViewportThrottle.Decision.Wait(5000), t.decide(vp.copy(radiusNm = 20.0), 0, 6000))
        // The wait of 5000 at 6000 puts the refresh at 11000, 10 s after the fetch; the refetch
        // pads 20 nm to 25.
        assertEquals(ViewportThrottle.Decision.Fetch(vp.copy(radiusNm = 25.0)), t.decide(vp.copy(radiusNm = 20.0), 0, 11_000))
        // A view two degrees further north is not inside the fetched circle, so it fetches without
        // waiting for the refresh.
        assertTrue(t.decide(Viewport(42.0, -74.0, 20.0), 0, 6000) is ViewportThrottle.Decision.Fetch)
    }

    @Test
    fun flightSearchParse() {
        // Input is upper-cased; a callsign query carries both the callsign to search for and the
        // label to show.
        assertEquals(listOf(FlightQuery.Callsign("DAL858", "DAL858")), FlightSearch.parse("dal858"))
        // BA becomes BAW, and a leading zero in the number yields both the trimmed and the padded
        // callsign, both labelled BA 12.
        assertEquals(listOf(FlightQuery.Callsign("BAW12", "BA 12"), FlightQuery.Callsign("BAW012", "BA 12")), FlightSearch.parse("BA 012"))
        // Registrations, with or without a dash, keep their letters in upper case; a six-character
        // hex stays lower case; a two-letter input gives no query.
        assertEquals(listOf(FlightQuery.Reg("N123AB")), FlightSearch.parse("n123ab"))
        assertEquals(listOf(FlightQuery.Reg("G-EUPT")), FlightSearch.parse("G-EUPT"))
        assertEquals(listOf(FlightQuery.Hex("a1b2c3")), FlightSearch.parse("a1b2c3"))
        assertTrue(FlightSearch.parse("ab").isEmpty())
    }

    private val jfk = RouteEnd("JFK", "KJFK", "Kennedy", "New York", 40.64, -73.78)
    private val lax = RouteEnd("LAX", "KLAX", "Los Angeles", "Los Angeles", 33.94, -118.41)

    @Test
    fun routeCheckAndVerify() {
        val known = RouteInfo("AAL1", "American", jfk, lax)
        // midway along the route, heading west: the known route fits
        assertSame(known, RouteCheck.pick(known, emptyList(), 38.5, -96.0, 265.0, false))
        // over London nothing fits; heading back east far from the destination does not fit either
        assertNull(RouteCheck.pick(known, emptyList(), 51.5, -0.1, 265.0, false))
        assertFalse(RouteCheck.plausible(known, 38.5, -96.0, 80.0, false))
        // on the ground only the endpoints count; a leg without an airline takes the known one's
        val leg = RouteInfo("AAL1", "", RouteEnd("BOS", "KBOS", "Logan", "Boston", 42.36, -71.01), lax, "adsb.im")
        assertEquals(leg.copy(airline = "American"), RouteCheck.pick(known, listOf(leg), 42.37, -71.02, null, true))

        // The lookup replaces the coordinates of any endpoint it knows and leaves the other
        // endpoints unchanged; a null route gives null.
        val verified = RouteVerify.route(known) { if (it == "KJFK") LatLon(40.6, -73.7) else null }!!
        assertEquals(LatLon(40.6, -73.7), LatLon(verified.from.lat, verified.from.lon))
        assertEquals(lax, verified.to)
        assertNull(RouteVerify.route(null) { null })
    }
}
