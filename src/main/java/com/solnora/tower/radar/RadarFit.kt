package com.solnora.tower.radar

import com.solnora.tower.geo.LatLon
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Camera fitting for the radar: decide whether the current view already shows every point,
 * and if not, where to move the map so they are visible.
 */
object RadarFit {
    /** Where to move the map so all points fit: center lat/lon plus zoom needed for that center. */
    data class Target(val lat: Double, val lon: Double, val zoom: Double)

    /**
     * Zoom/center that puts every point inside the padded, usable window (viewport minus the top
     * padding, the bottom padding and the side padding), or `null` if they already fit (no move)
     * or there is nothing to fit. `startZoom` defaults to the live zoom.
     */
    fun fit(
        cam: RadarCam,
        pts: List<LatLon>,
        topPad: Float,
        bottomPad: Float,
        sidePad: Float,
        minZoom: Double = 2.0,
        startZoom: Double = cam.zoom,
    ): Target? {
        /**
         * Drops NaN and infinite coordinates: abs(NaN) <= MAX_VALUE is false, and infinity exceeds
         * MAX_VALUE.
         */
        val clean = pts.filter { abs(it.lat) <= Double.MAX_VALUE && abs(it.lon) <= Double.MAX_VALUE }
        if (clean.isEmpty()) return null
        // Viewport not laid out yet or invalid camera: nothing to fit against.
        if (!cam.valid()) return null
        /**
         * Only the top padding is capped, at 60% of the height; an oversized bottom padding is
         * absorbed by the 8% floor below.
         */
        val topPad = topPad.coerceIn(0f, cam.h * 0.6f)
        // The usable window keeps at least 8% of the viewport height and half of its width.
        val usableH = max(cam.h - topPad - bottomPad, cam.h * 0.08f).toDouble()
        val usableBottom = (cam.h - topPad - usableH).toFloat()
        val usableW = max(cam.w - 2 * sidePad, cam.w * 0.5f).toDouble()
        val usableLeft = ((cam.w - usableW) / 2).toFloat()
        if (inside(cam, clean, topPad, usableBottom, usableLeft)) return null

        // Measure every point in mercator space relative to the first point's x, wrapping across the antimeridian.
        val originX = Merc.x(clean[0].lon)
        var maxY = -Double.MAX_VALUE
        var minY = Double.MAX_VALUE
        var maxDx = -Double.MAX_VALUE
        var minDx = Double.MAX_VALUE
        for (p in clean) {
            var dx = Merc.x(p.lon) - originX
            // Shifting by a whole world width takes the shorter way around, so a dx of -0.9
            // becomes 0.1.
            if (dx > 0.5) {
                dx -= 1.0
            } else if (dx < -0.5) {
                dx += 1.0
            }
            val y = Merc.y(p.lat)
            minDx = min(minDx, dx)
            maxDx = max(maxDx, dx)
            minY = min(minY, y)
            maxY = max(maxY, y)
        }
        val spanX = maxDx - minDx
        val spanY = maxY - minY
        // Max scale at which each extent individually fits its usable dimension.
        val zx = if (spanX > 0) usableW / spanX else Double.MAX_VALUE
        val zy = if (spanY > 0) usableH / spanY else Double.MAX_VALUE
        val desired = min(zx, zy)
        /**
         * Inverts scale = 2^z * 512 * density; with density 2 and 4096 px per world unit, z =
         * log2(4) = 2. When all points coincide, both spans are zero and the current zoom is kept.
         */
        val zFit = if (desired == Double.MAX_VALUE) cam.zoom else ln(desired / (cam.density * 512.0)) / ln(2.0)
        // Too far apart to fit at the minimum zoom: best effort around the first point.
        if (zFit < minZoom) return partial(cam, clean, originX, minDx, maxDx, minY, maxY,
            topPad, usableH, usableLeft, usableW, minZoom)

        // Never zoom in beyond the current/start zoom unless needed to fit, and never below the minimum.
        var z = min(max(cam.zoom, startZoom), zFit)
        /**
         * Reached when both current and start zoom are below the minimum.
         */
        if (z < minZoom) z = minZoom
        val scale = 2.0.pow(z) * 512.0 * cam.density
        // Put the center of both extents on the center of the padded window.
        val worldY = (minY + maxY) / 2 - (usableH / 2 + topPad - cam.h / 2.0) / scale
        /**
         * Wraps the longitude into [-180, 180): 190 gives 730 % 360 - 180 = -170.
         */
        val centerLon = (Merc.lon((minDx + maxDx) / 2 + originX) + 540.0) % 360.0 - 180.0
        return Target(
            lat = Merc.lat(worldY.coerceIn(0.0, 1.0)),
            lon = centerLon,
            zoom = z,
        )
    }

    /**
     * Best effort at `minZoom`: aims at the center of the extents, clamped so the first point
     * stays inside the usable window (less a small margin).
     */
    private fun partial(
        cam: RadarCam,
        clean: List<LatLon>,
        originX: Double,
        minDx: Double,
        maxDx: Double,
        minY: Double,
        maxY: Double,
        topPad: Float,
        usableH: Double,
        usableLeft: Float,
        usableW: Double,
        minZoom: Double,
    ): Target {
        val scale = 2.0.pow(minZoom) * 512.0 * cam.density
        val anchor = clean.first()
        var anchorDx = Merc.x(anchor.lon) - originX
        if (anchorDx > 0.5) {
            anchorDx -= 1.0
        } else if (anchorDx < -0.5) {
            anchorDx += 1.0
        }
        val anchorY = Merc.y(anchor.lat)
        // 40 px per density unit.
        val margin = cam.density * 40.0
        val halfW = max(usableW / 2 - margin, 0.0) / scale
        val halfUsableH = usableH / 2
        val halfH = max(halfUsableH - margin, 0.0) / scale
        // Moves the center no more than halfW from the first point, keeping it visible; halfW is
        // zero when the window is narrower than two margins.
        val targetDx = ((minDx + maxDx) / 2).coerceIn(anchorDx - halfW, anchorDx + halfW)
        val worldY = ((minY + maxY) / 2).coerceIn(anchorY - halfH, anchorY + halfH) -
            (topPad + halfUsableH - cam.h / 2.0) / scale
        val targetLon = (Merc.lon(originX + targetDx) + 540.0) % 360.0 - 180.0
        return Target(
            lat = Merc.lat(worldY.coerceIn(0.0, 1.0)),
            lon = targetLon,
            zoom = minZoom,
        )
    }

    /** Padded visibility test: every point must project inside the usable window. */
    fun inside(cam: RadarCam, pts: List<LatLon>, topPad: Float, usableBottom: Float, usableLeft: Float): Boolean =
        pts.all {
            val x = cam.sx(it.lon)
            val y = cam.sy(it.lat)
            x in usableLeft..(cam.w - usableLeft) && y in topPad..(cam.h - usableBottom)
        }
}
