package com.solnora.tower.map

import android.graphics.RectF

/** Picks the first label rect, stepping back from (x, y) against (hx, hy), that clears every used rect. */
object BadgePlace {
    fun place(x: Float, y: Float, hx: Float, hy: Float, hw: Float, hh: Float,
              gap: Float, used: List<RectF>): RectF? {
        for (step in 0..5) {
            // Each retry moves the label another 2.3 half-heights out; with gap 4 and hh 10, step
            // 2 gives d = 50. It returns null after six tries.
            val d = gap + step * hh * 2.3f
            val bx = x - hx * d; val by = y - hy * d
            val r = RectF(bx - hw, by - hh, bx + hw, by + hh)
            // The 2px padding keeps labels from touching one another.
            val padded = RectF(r.left - 2f, r.top - 2f, r.right + 2f, r.bottom + 2f)
            if (used.none { RectF.intersects(it, padded) }) return r
        }
        return null
    }
}
