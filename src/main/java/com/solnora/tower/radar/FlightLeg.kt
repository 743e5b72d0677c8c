package com.solnora.tower.radar

import com.solnora.tower.data.TrackPoint
import com.solnora.tower.geo.Geo

/** The "current flight leg" split of a chronological trail.
 *
 * Anchors on the current (last) point and walks backward from the last airborne point, cutting at a
 * real break:
 *  - a point on the ground (the leg then starts at that stop),
 *  - a provider-flagged new leg,
 *  - a gap longer than [MAX_GAP_MS],
 *  - a gap longer than [LOW_GAP_MS] with both ends low, or one end low and a slow resume, or
 *  - an implausibly fast jump after a gap of at least a minute.
 * When the last airborne point is more than 30 minutes older than the current point (or there is
 * none), the leg is just the last 30 minutes.
 */
object FlightLeg {
    const val MAX_GAP_MS = 43_200_000L      // a longer gap always ends the leg
    const val LOW_GAP_MS = 1_200_000L       // a longer gap is checked for altitude and resume speed
    const val MAX_JUMP_KT = 750.0           // speed ceiling across a gap of a minute or more
    const val SLOW_GAP_KT = 250.0           // a long-gap resume slower than this, with one end low, ends the leg
    const val LOW_FT = 12_000               // below this an end of a long gap counts as low

    /**
     * onGround counts only below 200 kt, and missing speed counts as 0.
     */
    private fun ground(p: TrackPoint) = p.onGround && (p.gsKt ?: 0.0) < 200.0

    /** Current leg of [points] (chronological); `takeoffSeen` is set when the leg starts at a ground stop. */
    fun current(points: List<TrackPoint>): Leg {
        if (points.isEmpty()) return Leg(emptyList(), takeoffSeen = false)
        val cur = points.last()                      // newest
        // -1 when every point is on the ground.
        val lastLive = points.indexOfLast { !ground(it) }
        // E.g. last airborne point 40 minutes before the newest: 2,400,000 > 1,800,000 ms, so the
        // walk is skipped.
        val stillOpen = lastLive >= 0 && cur.t - points[lastLive].t > 1_800_000L
        if (lastLive >= 0 && !stillOpen) {
            // Walk back from the last airborne point until a break; the leg starts there.
            var i = lastLive
            // Reaching index 0 means the whole trail is one leg.
            while (i > 0) {
                if (points[i].newLeg) return Leg(points.subList(i, points.size).toList(), takeoffSeen = false)
                // The ground point is included so the leg starts at the stop.
                if (ground(points[i - 1])) return Leg(points.subList(i - 1, points.size).toList(), takeoffSeen = true)
                val dt = points[i].t - points[i - 1].t
                if (dt > MAX_GAP_MS) break
                // Knots across the gap; flooring dt at 1 ms avoids dividing by zero on equal
                // timestamps. E.g. 10 nm over 60,000 ms is 600 kt.
                val kt = Geo.distanceNm(points[i - 1].lat, points[i - 1].lon, points[i].lat, points[i].lon) /
                    (dt.coerceAtLeast(1L) / 3_600_000.0)
                if (dt > LOW_GAP_MS) {
                    // Missing altitudes count as low.
                    val prevLow = (points[i - 1].altFt ?: 0) < LOW_FT
                    val curLow = (points[i].altFt ?: 0) < LOW_FT
                    if ((prevLow && curLow) || ((prevLow || curLow) && kt < SLOW_GAP_KT)) break
                }
                // An implausible jump is only a different leg after a meaningful gap.
                if (dt >= 60_000 && kt > MAX_JUMP_KT) break
                i--
            }
            // The leg runs from the last kept point through the newest, including trailing ground
            // points.
            return Leg(points.subList(i, points.size).toList(), takeoffSeen = false)
        }
        // No recent airborne point: keep only the last 30 minutes.
        val cutoff = cur.t - 1_800_000L
        return Leg(points.filter { it.t >= cutoff }, takeoffSeen = false)
    }

    /** Appends to [full] the points of [recent] that are more than 500 ms newer than the end of [full].
     *  Returns [full] itself when [recent] is null or empty. */
    fun merge(full: List<TrackPoint>, recent: List<TrackPoint>?): List<TrackPoint> {
        if (recent.isNullOrEmpty()) return full
        // An empty full accepts every recent point.
        val lastT = full.lastOrNull()?.t ?: Long.MIN_VALUE
        // The 500 ms margin drops near-duplicates of full's last point; recent keeps its order.
        val fresh = recent.filter { it.t > lastT + 500 }
        return full + fresh
    }
}
