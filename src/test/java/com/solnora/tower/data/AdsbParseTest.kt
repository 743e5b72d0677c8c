/*
 * Checks AdsbParse on hand-written JSON, covering the aircraft list, which keeps only aircraft
 * with a recent position, and a single trace, whose sample times are built from the base
 * timestamp.
 */
package com.solnora.tower.data

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsbParseTest {
    @Test
    fun listKeepsFreshPositionedAircraft() {
        val list = AdsbParse.list(
            """{"ac":[
              {"hex":"ABC123","flight":"DAL1  ","alt_baro":"ground","alt_geom":25,"lat":40.6,"lon":-73.7,"seen_pos":1},
              {"hex":"b1","lat":1,"lon":2,"alt_baro":3000,"seen_pos":61},
              {"hex":"c1","alt_baro":3000},
              {"hex":"d1","lastPosition":{"lat":5,"lon":6},"alt_geom":4500.7,"seen":30}
            ]}""",
        )
        // Hex is lowercased; b1 is dropped because its position is 61 s old and c1 because it has
        // no position, while d1 takes its position from lastPosition.
        assertEquals(listOf("abc123", "d1"), list.map { it.hex })
        val ground = list[0]
        // A ground alt_baro gives onGround true and altFt 0 even though alt_geom is 25, and the
        // callsign loses its trailing spaces.
        assertEquals(listOf("DAL1", true, 0), listOf(ground.callsign, ground.onGround, ground.altFt))
        val d = list[1]
        // alt_geom 4500.7 becomes 4500, so the altitude is truncated rather than rounded.
        assertEquals(listOf(5.0, 6.0, false, 4500), listOf(d.lat, d.lon, d.onGround, d.altFt))
        assertEquals(emptyList<Aircraft>(), AdsbParse.list("{}"))
    }

    @Test
    fun traceMarksNewLegAndDropsBadSamples() {
        val trace = AdsbParse.trace(
            """{"icao":"ABC123","r":"N1","t":"B738","timestamp":1000.5,"trace":[
              [0, 40.0, -73.0, "ground", 10, 90, 1],
              [2.25, 40.1, -73.1, 3000, 250, 95, 2, 1500, {"flight":"DAL1 "}],
              [3, 40.2, -73.2, 3100, 250],
              [4, null, -73.3, 3200, 250, 95, 0]
            ]}""",
        )
        assertEquals(listOf("abc123", "N1", "B738", "DAL1"), listOf(trace.hex, trace.reg, trace.type, trace.callsign))
        // Offsets are seconds after timestamp, so 1000.5 + 2.25 gives 1 002 750 ms. Only the
        // sample whose seventh field is 2 comes back with newLeg set. The five-field sample and
        // the one with a null latitude are not kept.
        assertEquals(
            listOf(
                TrackPoint(1_000_500, 40.0, -73.0, 0, true, 10.0, 90.0, null, newLeg = false),
                TrackPoint(1_002_750, 40.1, -73.1, 3000, false, 250.0, 95.0, 1500, newLeg = true),
            ),
            trace.points,
        )
    }
}
