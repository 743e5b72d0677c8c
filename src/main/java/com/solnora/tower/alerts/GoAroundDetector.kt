package com.solnora.tower.alerts

import com.solnora.tower.data.Aircraft
import com.solnora.tower.data.Airport
import com.solnora.tower.data.Runway
import com.solnora.tower.geo.Geo
import com.solnora.tower.geo.LocalProjection
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** Spots go-arounds: an aircraft that lined up on a runway's final approach, got low, then climbed
 *  away (its height above the field rose well back up again). */
class GoAroundDetector(private val airport: Airport, runways: List<Runway>) {
    class End(val id: String, val lat: Double, val lon: Double, val course: Double, val lenNm: Double)

    /**
     * Each runway yields two ends, and each end's course points toward the opposite end.
     */
    private val ends: List<End> = runways.flatMap { r ->
        val len = Geo.distanceNm(r.leLat, r.leLon, r.heLat, r.heLon)
        // runways shorter than 0.15 nm are skipped
        if (len < 0.15) emptyList()
        else listOf(
            End(r.leId, r.leLat, r.leLon, Geo.bearing(r.leLat, r.leLon, r.heLat, r.heLon), len),
            End(r.heId, r.heLat, r.heLon, Geo.bearing(r.heLat, r.heLon, r.leLat, r.leLon), len)
        )
    }
    private val proj = LocalProjection(airport.lat, airport.lon)
    // end, min-agl-seen, time of last on-final sighting
    class Approach(var end: String, var minAgl: Int, var lastFinal: Long)
    private val state = HashMap<String, Approach>()
    /**
     * 10 * 60_000 ms is 10 minutes, keyed by hex.
     */
    private val fired = Dedupe(10 * 60_000L)
    private val elev: Int = airport.elevFt ?: 0

    // Finds a runway end whose final this position fits: track within 30° of the end's course, at most
    // 2000 ft above the field, from 5 nm before the end up to the runway's length past it and within
    // 0.7 nm of the centerline. Returns the end id and the along-course distance in nm.
    private fun lineUp(lat: Double, lon: Double, track: Double?, altFt: Int): Pair<String, Double>? {
        if (track == null || altFt > 2000) return null
        val px = proj.x(lon); val py = proj.y(lat)
        for (e in ends) {
            if (Geo.headingDiff(track, e.course) > 30.0) continue
            val ax = proj.x(e.lon); val ay = proj.y(e.lat)
            // offsets from the end, taken along and across the end's course
            val ux = sin(Math.toRadians(e.course)); val uy = -cos(Math.toRadians(e.course))
            val dx = px - ax; val dy = py - ay
            val along = (dx * ux + dy * uy) / Geo.M_PER_NM
            val cross = abs(dx * uy - dy * ux) / Geo.M_PER_NM
            // A negative along means short of the end. For example, 3 nm out gives -3, which lies
            // inside -5..lenNm.
            if (along in -5.0..e.lenNm && cross <= 0.7) return e.id to along
        }
        return null
    }

    fun update(list: List<Aircraft>, now: Long): List<GoAround> {
        val fires = mutableListOf<GoAround>()
        val seen = HashSet<String>()
        for (a in list) {
            seen += a.hex
            if (a.onGround) { state.remove(a.hex); continue }          // touchdown: cycle ended normally
            val alt = a.altFt ?: continue
            // With no field elevation this equals altitude. It goes negative below the field.
            val agl = alt - elev
            val st = state[a.hex]
            val hit = lineUp(a.lat, a.lon, a.trackDeg, agl)
            // continue an existing final (same runway), or start a new one only before the end and
            // while descending
            if (hit != null) {
                val (endId, along) = hit
                if (st != null && st.end == endId) {
                    st.minAgl = minOf(st.minAgl, agl); st.lastFinal = now
                } else if (along < 0 && (a.vrateFpm ?: -1) < 0) {
                    state[a.hex] = Approach(endId, agl, now)
                }
            }
            val s = state[a.hex] ?: continue
            // A missing vertical rate never counts as climbing.
            val climbing = (a.vrateFpm ?: 0) >= 300
            // Example: with a lowest height of 600 ft, this needs at least 1000 ft AGL, a climb of
            // 300 fpm or more, a final seen within the last 3 minutes, and the aircraft within 8
            // nm of the field.
            if (s.minAgl <= 900 && agl >= s.minAgl + 400 && climbing
                && now - s.lastFinal < 180_000
                && Geo.distanceNm(a.lat, a.lon, airport.lat, airport.lon) < 8.0
            ) {
                if (fired.fresh(a.hex, now)) fires += GoAround(a, airport, s.end, s.minAgl, now)
                // State is cleared even when fired suppresses a repeat, so one approach never
                // fires twice.
                state.remove(a.hex)
            } else if (now - s.lastFinal > 300_000) {
                state.remove(a.hex)            // no final seen for 5 minutes
            }
        }
        // Aircraft absent from this list are dropped after 2 minutes without a final. Those still
        // listed fall under the 5-minute rule above.
        state.entries.removeAll { it.key !in seen && now - it.value.lastFinal > 120_000 }
        return fires
    }

    /** Is this position+track currently lined up on one of the airport's runways' final approach?
     *  Same geometry as the go-around watcher. Returns the runway end ("09L") on final, or null. */
    fun finalFor(lat: Double, lon: Double, track: Double?, altFt: Int): String? =
        lineUp(lat, lon, track, altFt)?.first

    fun getUsable(): Boolean = ends.isNotEmpty()
}
