package com.solnora.tower.geo

import kotlin.math.abs

/** Clips coastline ways to a lat/lon box and builds land polygons from them. */
object Coast {
    /** A clipped run, with the perimeter positions where it starts and ends. */
    class Piece(val pts: List<LatLon>, val tIn: Double, val tOut: Double)

    /** Land polygons, and whether the box has sea. */
    class Result(val land: List<List<LatLon>>, val sea: Boolean)

    /**
     * Clips [ways] to the rectangle ([minLat], [minLon])-([maxLat], [maxLon]). Closed chains with a
     * vertex inside the box are kept whole; open ones are cut at the box and closed along its edge.
     */
    fun land(ways: List<List<LatLon>>, minLat: Double, minLon: Double, maxLat: Double, maxLon: Double): Result {
        val w = maxLon - minLon
        val h = maxLat - minLat
        /**
         * Perimeter positions run from 0 to per, starting at the SW corner: south edge, then east,
         * north, west. They are measured in degrees. With w = 2 and h = 1, per = 6 and the NE
         * corner sits at 3.
         */
        val per = 2.0 * (w + h)

        val rings = ArrayList<List<LatLon>>()
        val parts = ArrayList<Piece>()
        for (way in chains(ways)) {
            // A chain is closed only with at least four points and equal ends; such rings are
            // never cut.
            if (way.size > 3 && way.first() == way.last()) {
                // A ring is kept only if one of its vertices lies in the box; crossing edges alone
                // do not count.
                if (way.any { landInside(minLon, maxLon, minLat, maxLat, it) }) rings.add(way)
                continue
            }
            var run: ArrayList<LatLon>? = null
            for (i in 0 until way.size - 1) {
                val clip = landClip(minLon, maxLon, minLat, maxLat, way[i], way[i + 1])
                // A segment wholly outside the box ends the current run.
                if (clip == null) {
                    run?.let { finish(it, parts) { p -> landT(minLat, minLon, maxLat, maxLon, w, h, p) } }
                    run = null
                    continue
                }
                val (entry, exit) = clip
                if (run == null) {
                    run = ArrayList()
                    // A way that starts inside the box gets its first point snapped to the nearest
                    // edge, so the piece begins on the perimeter with a usable tIn.
                    if (i == 0 && landInside(minLon, maxLon, minLat, maxLat, way.first()))
                        run.add(landSnap(minLat, minLon, maxLat, maxLon, way.first()))
                    run.add(entry)
                }
                run.add(exit)
                // landClip returns the segment's own end when it stays inside. A different exit
                // means the segment leaves the box here, so the run ends on the boundary.
                if (exit != way[i + 1]) {
                    finish(run, parts) { p -> landT(minLat, minLon, maxLat, maxLon, w, h, p) }
                    run = null
                }
            }
            run?.let {
                // A way ending inside is likewise extended to its nearest edge, so tOut lies on
                // the perimeter.
                if (landInside(minLon, maxLon, minLat, maxLat, way.last()))
                    it.add(landSnap(minLat, minLon, maxLat, maxLon, way.last()))
                finish(it, parts) { p -> landT(minLat, minLon, maxLat, maxLon, w, h, p) }
            }
        }

        // No open piece crosses the box: keep the closed rings, and report sea only if there are any.
        if (parts.isEmpty()) return Result(rings, rings.isNotEmpty())

        // Join the pieces along the box boundary, walking the perimeter forward and adding the corners passed.
        fun dist(a: Double, b: Double) = ((b - a) % per + per) % per
        /**
         * Closed rings pass through unchanged; each chain of joined pieces is added as a further
         * polygon.
         */
        val out = ArrayList(rings)
        val left = parts.toMutableList()
        while (left.isNotEmpty()) {
            val c = left.removeAt(0)
            val ring = ArrayList(c.pts)
            var t = c.tOut
            var guard = 0
            // Caps the walk if the pieces never lead back to c.
            while (guard++ < 10000) {
                // Picks the piece whose start is nearest ahead of t. c is included, so the ring
                // closes once its own start comes first. dist is the forward gap modulo per: with
                // per = 6, dist(5.5, 0.5) = 1.
                val next = (left + c).minBy { dist(t, it.tIn) }
                val gap = dist(t, next.tIn)
                // Corner positions SE, NE, NW, SW. Only corners strictly ahead of t and before the
                // next start are added, in walking order, so the ring follows the box edge.
                val corners = doubleArrayOf(w, w + h, 2 * w + h, per)
                    .map { it to dist(t, it) }
                    .filter { it.second > 1e-12 && it.second < gap }
                    .sortedBy { it.second }
                // per % per is 0, so the SW corner comes out at (minLat, minLon).
                for ((x, _) in corners) ring.add(landCorner(w, minLat, minLon, h, maxLon, maxLat, x % per))
                if (next === c) break
                left.remove(next)
                ring.addAll(next.pts)
                t = next.tOut
            }
            // Rings are stored closed, with the first point repeated at the end.
            ring.add(ring.first())
            out.add(ring)
        }
        return Result(out, true)
    }

    /** Point at distance [x] along the box perimeter from the SW corner, going east along the south edge first. */
    private fun landCorner(w: Double, minLat: Double, minLon: Double, h: Double, maxLon: Double, maxLat: Double, x: Double): LatLon = when {
        x < w -> LatLon(minLat, minLon + x)
        x < w + h -> LatLon(minLat + (x - w), maxLon)
        x < 2 * w + h -> LatLon(maxLat, maxLon - (x - w - h))
        else -> LatLon(maxLat - (x - 2 * w - h), minLon)
    }

    /** Position of [p] along the box perimeter, taken on its nearest edge; 0 at the SW corner running east. */
    private fun landT(minLat: Double, minLon: Double, maxLat: Double, maxLon: Double, w: Double, h: Double, p: LatLon): Double =
        doubleArrayOf(
            abs(p.lat - minLat), abs(maxLon - p.lon),
            abs(maxLat - p.lat), abs(p.lon - minLon),
        ).indices.minBy { doubleArrayOf(abs(p.lat - minLat), abs(maxLon - p.lon), abs(maxLat - p.lat), abs(p.lon - minLon))[it] }.let {
            // minBy keeps the first minimum, so a corner goes to the earlier edge; the SW corner
            // maps to 0. With w = 2 and h = 1, a point on the north edge 0.5 east of minLon gives
            // 3 + 1.5 = 4.5.
            when (it) {
                0 -> (p.lon - minLon).coerceIn(0.0, w)
                1 -> w + (p.lat - minLat).coerceIn(0.0, h)
                2 -> w + h + (maxLon - p.lon).coerceIn(0.0, w)
                else -> 2 * w + h + (maxLat - p.lat).coerceIn(0.0, h)
            }
        }

    /** Moves [p] onto the box edge it is nearest to. */
    private fun landSnap(minLat: Double, minLon: Double, maxLat: Double, maxLon: Double, p: LatLon): LatLon =
        listOf(p.lat - minLat, maxLon - p.lon, maxLat - p.lat, p.lon - minLon)
            .indices.minBy { listOf(p.lat - minLat, maxLon - p.lon, maxLat - p.lat, p.lon - minLon)[it] }.let {
                // The distances are signed. For a point inside the box all are nonnegative, and
                // the smallest picks the nearest edge.
                when (it) {
                    0 -> LatLon(minLat, p.lon)
                    1 -> LatLon(p.lat, maxLon)
                    2 -> LatLon(maxLat, p.lon)
                    else -> LatLon(p.lat, minLon)
                }
            }

    /** Whether [p] lies within the box, edges included. */
    private fun landInside(minLon: Double, maxLon: Double, minLat: Double, maxLat: Double, p: LatLon): Boolean =
        minLon <= p.lon && p.lon <= maxLon && minLat <= p.lat && p.lat <= maxLat

    /** Liang-Barsky clip of the segment [a]-[b] to the box, returning the part inside, or null when it misses. */
    private fun landClip(minLon: Double, maxLon: Double, minLat: Double, maxLat: Double, a: LatLon, b: LatLon): Pair<LatLon, LatLon>? {
        val dx = b.lon - a.lon
        val dy = b.lat - a.lat
        var t0 = 0.0
        var t1 = 1.0
        for ((p, q) in doubleArrayOf(
            -dx, a.lon - minLon,
            dx, maxLon - a.lon,
            -dy, a.lat - minLat,
            dy, maxLat - a.lat,
        ).toList().chunked(2)) {
            // A zero p means the segment is parallel to this edge; it misses only when it lies on
            // the outer side (q < 0).
            if (p == 0.0) {
                if (q < 0) return null
            } else {
                // r is where the segment meets this edge line. p < 0 can raise the entry t0 and p
                // > 0 can lower the exit t1; once they cross, nothing lies inside.
                val r = q / p
                if (p < 0) {
                    if (r > t1) return null
                    if (r > t0) t0 = r
                } else {
                    if (r < t0) return null
                    if (r < t1) t1 = r
                }
            }
        }
        // At t = 0 or 1 this returns a or b themselves, which the exit check in land compares
        // against.
        fun at(t: Double) = if (t == 0.0) a else if (t == 1.0) b else LatLon(a.lat + t * dy, a.lon + t * dx)
        return at(t0) to at(t1)
    }

    /** Stores [run] as a piece, with the perimeter positions of its ends, if it has at least two points. */
    private fun finish(run: List<LatLon>, parts: MutableList<Piece>, t: (LatLon) -> Double) {
        // A one-point run has no edge to keep.
        if (run.size < 2) return
        parts.add(Piece(run.toList(), t(run.first()), t(run.last())))
    }

    /** Joins open ways, where one ends at the start of another, into longer chains. */
    fun chains(ways: List<List<LatLon>>): List<List<LatLon>> {
        // Ways with fewer than two points are dropped.
        val open = ways.filter { it.size >= 2 }.map { it.toMutableList() }.toMutableList()
        // Closed rings are never joined, endpoint joins only apply between open ways.
        loop@ while (true) {
            for (i in open.indices) for (j in open.indices) {
                if (i == j) continue
                val a = open[i]; val b = open[j]
                if (a.first() != a.last() && b.first() != b.last() && a.last() == b.first()) {
                    // The shared joint point is kept once. Removing b shifts the indices, so the
                    // scan restarts and ends only after a full pass finds no join.
                    a.addAll(b.drop(1)); open.removeAt(j); continue@loop
                }
            }
            break
        }
        return open
    }
}
