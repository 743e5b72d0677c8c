package com.solnora.tower.ui

import com.solnora.tower.map.MapRenderer
import com.solnora.tower.map.MapView

/** Sanitising and fitting of [MapView]s. */
object Framing {
    /** Scale bounds enforced by [clamp] and [valid]. */
    const val MIN_SCALE = 0.002
    const val MAX_SCALE = 6.0

    /** A view that is finite, inside the scale range, with a positive size and a
     * centre not too far from the origin. */
    fun valid(v: MapView?, w: Int, h: Int): Boolean {
        if (v == null || w <= 0 || h <= 0) return false
        if (!v.cx.isFinite() || !v.cy.isFinite() || !v.scale.isFinite()) return false
        // Both scale bounds are inclusive.
        if (v.scale < MIN_SCALE || v.scale > MAX_SCALE) return false
        // Centres 60 000 units or more from the origin are rejected.
        return kotlin.math.hypot(v.cx, v.cy) < 60_000.0
    }

    /**
     * Coordinates are clamped to ±40 000 per axis; even the corner (40 000, 40 000) lies about 56
     * 569 from the origin, inside the 60 000 radius that valid checks.
     */
    fun clamp(v: MapView): MapView =
        v.copy(
            cx = v.cx.clampCoord(),
            cy = v.cy.clampCoord(),
            scale = v.scale.clampScale(),
        )

    /** A non-finite coordinate becomes 0; others are limited to ±40 000. */
    private fun Double.clampCoord(): Double = if (isFinite()) coerceIn(-40_000.0, 40_000.0) else 0.0

    /** `coerceIn` passes a NaN scale through; a non-finite result falls back to 0.02. */
    private fun Double.clampScale(): Double {
        val clamped = coerceIn(MIN_SCALE, MAX_SCALE)
        return if (clamped.isFinite()) clamped else 0.02
    }

    /** Frame [r] for the height left between the top and bottom insets. */
    fun fit(
        r: MapRenderer,
        w: Int,
        h: Int,
        topInset: Float,
        bottomInset: Float,
        fitScale: Float,
    ): MapView {
        // Negative insets count as zero.
        var top = if (topInset < 0f) 0f else topInset
        var bot = if (bottomInset < 0f) 0f else bottomInset
        // If the insets would leave less than a third of the height, ignore both.
        if (h - top - bot < h / 3f) {
            top = 0f
            bot = 0f
        }
        // For example, with h = 900 and insets of 400 and 300, only 200 would remain (under 300),
        // so both insets are dropped.
        val usableH = h - top - bot
        // At least 1, so the renderer never gets a zero height.
        val uh = usableH.toInt().coerceAtLeast(1)
        // The fit scale is capped at a sixth of the smaller side; for w = 1080 and uh = 600 the
        // cap is 100.
        val cap = (minOf(w, uh)) / 6f
        return r.fit(w, uh, if (fitScale > cap) cap else fitScale).let {
            // The centre shifts by half the inset difference in map units; top 120, bottom 40 and
            // scale 2 move cy by -20. The height is reset to the full h.
            it.copy(cy = it.cy - (top - bot) / 2.0 / it.scale,
                    height = h)
        }
    }
}
