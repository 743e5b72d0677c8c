package com.solnora.tower.data

import com.solnora.tower.geo.Geo
import com.solnora.tower.geo.LatLon
import kotlin.math.abs

/**
 * Pure computation: given a [Track] and an instant, return that aircraft's interpolated position there, or
 * null if the instant is outside the track. Stateless, so it can be unit-tested on the JVM.
 */
object Replay {

    /**
     * The rendered state for [tr] at time [t], or null if [t] is outside the track's span or too far from
     * any recorded point.
     *
     * [maxGapMs]: forward gap ≤ this → interpolate between the surrounding points; > this → hold the
     *   older point.
     * [trailWindowMs]: how far back from [t] the trail tail reaches.
     */
    fun at(
        tr: Track,
        t: Long,
        maxGapMs: Long = 90_000L,
        trailWindowMs: Long = 120_000L,
    ): ReplayPos? {
        // Points must be sorted by ascending t; the binary search, the trail walk and span all
        // rely on it.
        val pts = tr.points
        // Allows up to 5 s before the first sample and 15 s after the last.
        if (pts.isEmpty() || t < pts.first().t - 5_000 || t > pts.last().t + 15_000) return null

        // Last point at or before t (binary search), then interpolate to the next when it's within the
        // span window.
        var lo = 0; var hi = pts.size - 1; var prev = -1
        while (lo <= hi) {
            // ushr keeps the midpoint correct even if lo + hi overflows Int.
            val mid = (lo + hi) ushr 1
            if (pts[mid].t <= t) { prev = mid; lo = mid + 1 } else hi = mid - 1
        }
        // Before the first sample prev is -1, so the first point is held without interpolation.
        var pos = if (prev >= 0) pts[prev] else pts[0]
        val nxt = pts.getOrNull(prev + 1)
        // nxt.t > pos.t rules out dividing by zero when two points share a timestamp.
        if (nxt != null && prev >= 0 && (nxt.t - pos.t) <= maxGapMs && nxt.t > pos.t) {
            val u = (t - pos.t).toDouble() / (nxt.t - pos.t)
            // Shortest-arc heading interpolation.
            val a = pos.trackDeg
            val b = nxt.trackDeg
            val trackDeg = if (a != null && b != null) {
                // For example, a = 350 and b = 10 give d = 20, so the halfway heading is 0, not
                // 180.
                var d = b - a; if (d > 180) d -= 360.0; if (d < -180) d += 360.0
                Geo.norm360(a + d * u)
            } else a ?: b
            val altA = pos.altFt
            val altB = nxt.altFt
            val altFt = if (altA != null && altB != null) {
                ((altB - altA) * u + altA).toInt()
            } else altA ?: altB
            pos = TrackPoint(
                t = t,
                lat = pos.lat + (nxt.lat - pos.lat) * u,
                lon = pos.lon + (nxt.lon - pos.lon) * u,
                altFt = altFt,
                onGround = if (u >= 0.5) nxt.onGround else pos.onGround,
                gsKt = pos.gsKt ?: nxt.gsKt,
                trackDeg = trackDeg,
                vrateFpm = pos.vrateFpm, // hold the prior point's captured rate between points
            )
        } else if (abs(t - pos.t) > 15_000L) {
            // Without interpolation, a held point is shown only within 15 s of its sample.
            return null
        }

        // Trail tail: recorded points within trailWindowMs before t, oldest first, ending at the current position.
        val trail = ArrayList<LatLon>()
        val from = t - trailWindowMs
        var i = prev
        while (i >= 0 && pts[i].t >= from) {
            val p = pts[i]
            if (p.t <= t) trail += LatLon(p.lat, p.lon)
            i--
        }
        trail.reverse()
        // The tail ends at the interpolated position, not at the last recorded sample.
        trail += LatLon(pos.lat, pos.lon)

        return ReplayPos(
            tr.hex,
            tr.label,
            tr.type,
            pos.lat, pos.lon, pos.altFt, pos.trackDeg, pos.gsKt,
            pos.onGround, trail,
        )
    }

    /**
     * From the earliest first sample to the latest last sample across [tracks]. Null when no track has
     * any points.
     */
    fun span(tracks: Collection<Track>): kotlin.Pair<Long, Long>? {
        val from = tracks.mapNotNull { it.points.firstOrNull()?.t }.minOrNull() ?: return null
        val to = tracks.mapNotNull { it.points.lastOrNull()?.t }.maxOrNull() ?: return null
        return from to to
    }
}
