package com.solnora.tower.geo

import kotlin.math.hypot

/** Geometry over parallel coordinate arrays. */
object Poly {
    /** Whether [(x, y)] falls inside the closed polygon [xs][ys].*/
    fun contains(xs: DoubleArray, ys: DoubleArray, x: Double, y: Double): Boolean {
        var inside = false
        // j trails i and starts at the last vertex, so the edge back to the first vertex is tested
        // without a repeated closing point.
        var j = xs.size - 1
        for (i in xs.indices) {
            // Even-odd rule: each edge crossed by the ray going right flips the result. The
            // straddle check guarantees ys[j] != ys[i] before the division.
            if (ys[i] > y != ys[j] > y &&
                x < (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i]
            ) inside = !inside
            j = i
        }
        return inside
    }

    /** Perpendicular-or-endpoint distance from [(px, py)] to the segment
     * [(ax, ay)]-[(bx, by)]. Degenerate (zero-length) segments collapse to the point
     * distance. */
    fun distToSegment(px: Double, py: Double, ax: Double, ay: Double, bx: Double, by: Double): Double {
        var dx = bx - ax
        var dy = by - ay
        val lengthSq = dx * dx + dy * dy
        if (lengthSq == 0.0) return hypot(px - ax, py - ay)
        // Projection onto the segment, clamped to its ends. For a = (0,0), b = (2,0) and p =
        // (3,1), t = 1.5 clamps to 1, giving √2.
        val t = (((px - ax) * dx + (py - ay) * dy) / lengthSq).coerceIn(0.0, 1.0)
        dx = ax + t * dx - px
        dy = ay + t * dy - py
        return hypot(dx, dy)
    }

    /** Total length of the polyline. */
    fun length(xs: DoubleArray, ys: DoubleArray): Double {
        var sum = 0.0
        // Fewer than two points give 0.
        for (i in 0 until xs.size - 1) {
            sum += hypot(xs[i + 1] - xs[i], ys[i + 1] - ys[i])
        }
        return sum
    }

    /** Index of the longest segment. Ties keep the first; -1 for a vertexless (or
     * single-vertex) line. */
    fun longestSegment(xs: DoubleArray, ys: DoubleArray): Int {
        var best = -1
        // Starting below zero makes a line of zero-length segments still return 0.
        var bestLength = -1.0
        for (i in 0 until xs.size - 1) {
            val len = hypot(xs[i + 1] - xs[i], ys[i + 1] - ys[i])
            if (len > bestLength) {
                best = i
                bestLength = len
            }
        }
        return best
    }

    /** The point a [frac] (clamped to 0..1) of the way along the polyline, walking by
     * length. An empty line gives (0, 0); a degenerate (zero-length) line returns its
     * first vertex. */
    fun pointAt(xs: DoubleArray, ys: DoubleArray, frac: Double): Pair<Double, Double> {
        val total = length(xs, ys)
        if (xs.isEmpty()) return 0.0 to 0.0
        if (total <= 0.0) return xs.first() to ys.first()
        var remaining = total * frac.coerceIn(0.0, 1.0)
        for (i in 0 until xs.size - 1) {
            val len = hypot(xs[i + 1] - xs[i], ys[i + 1] - ys[i])
            // Zero-length segments are skipped, so t never divides by zero. Segments of 3 and 4
            // with frac 0.5 give remaining 3.5, which lands 0.5 into the second segment.
            if (remaining <= len && len > 0.0) {
                val t = remaining / len
                return (xs[i] + t * (xs[i + 1] - xs[i])) to (ys[i] + t * (ys[i + 1] - ys[i]))
            }
            remaining -= len
        }
        // Reached when rounding leaves remaining just past the last segment.
        return xs.last() to ys.last()
    }

}
