/*
 * Tests Replay.at, which places an aircraft along a Track at a given time, and TrackRecorder,
 * which appends, loads and prunes per-airport files in a temporary folder.
 */
package com.solnora.tower.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class ReplayRecorderTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun pt(t: Long, lat: Double, track: Double?, alt: Int?) = TrackPoint(t, lat, lat, alt, false, 200.0, track, 0)

    @Test
    fun replayInterpolatesAndHoldsAcrossGaps() {
        // Between headings 350 and 10 the midpoint heading is 0, so interpolation wraps through
        // north instead of averaging to 180; latitude and altitude are interpolated linearly to
        // 0.5 and 1500.
        val tr = Track("a1", "TST1", "B738", "N1").apply { addAll(listOf(pt(0, 0.0, 350.0, 1000), pt(10_000, 1.0, 10.0, 2000))) }
        val mid = Replay.at(tr, 5_000)!!
        assertEquals(0.5, mid.lat, 1e-9)
        assertEquals(0.0, mid.trackDeg!!, 1e-9)
        assertEquals(1500, mid.altFt)
        assertEquals(2, mid.trail.size)
        // No position is returned 6 s before the first point or 15.001 s after the last.
        assertNull(Replay.at(tr, -6_000))
        assertNull(Replay.at(tr, 25_001))

        val gap = Track("b2", "", "", "").apply { addAll(listOf(pt(0, 0.0, 90.0, 1000), pt(200_000, 1.0, 90.0, 1000))) }
        // Across a 200 s gap, a time 10 s after a point holds that point's position, while the
        // middle of the gap gives nothing.
        assertEquals(0.0, Replay.at(gap, 10_000)!!.lat, 1e-9)
        assertNull(Replay.at(gap, 100_000))
    }

    private fun ac(hex: String) = Aircraft(hex, "TST1", "N1", "B738", 40.6, -73.8, 1000, false, 150.0, 90.0, -500, "1200", "", "A3", 0.0)

    @Test
    fun recorderAppendLoadPrune() {
        val dir = tmp.newFolder("rec")
        val rec = TrackRecorder(dir, keepHours = 1)
        val now = 10 * 3600_000L
        // With keepHours = 1, load at now skips the sample from two hours earlier, so a1 keeps
        // only its point at now.
        rec.append("KJFK", now - 2 * 3600_000L, listOf(ac("a1")))
        rec.append("KJFK", now, listOf(ac("a1"), ac("b2")))
        rec.append("KLGA", now - 2 * 3600_000L, listOf(ac("c3")))
        val tracks = rec.load("KJFK", now)
        assertEquals(listOf("a1", "b2"), tracks.keys.toList())
        assertEquals(listOf(now), tracks["a1"]!!.points.map { it.t })
        assertEquals(-500, tracks["a1"]!!.points[0].vrateFpm)
        // Pruning empties KLGA.tsv, whose only row is old, and leaves the two current rows in
        // KJFK.tsv.
        rec.prune(now)
        assertEquals("", File(dir, "KLGA.tsv").readText())
        assertEquals(2, File(dir, "KJFK.tsv").readLines().size)
    }
}
