/*
 * Works out where the radar camera should sit so a followed plane stays in the screen band left
 * uncovered by a bottom sheet. gapCentreY gives that band's centre. keepFollowingAfterGesture
 * checks whether a gesture left the plane near its spot. target returns a latitude and zoom that
 * put the anchor mid-band and, when zooming in is allowed, keeps the given points inside it.
 */
package com.solnora.tower.radar

import com.solnora.tower.geo.LatLon
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.pow

object FollowFit {
    fun gapCentreY(topInsetPx: Int, sheetHeightPx: Float, bottomUiPx: Float): Float {
        // The sheet counts for at most 60% of the height, so 2000 px with a 1500 px sheet gives
        // top 1200.
        val top = sheetHeightPx.coerceIn(0f, topInsetPx * 0.6f)
        val bottom = topInsetPx - top - bottomUiPx
        // An 8% floor stops the band from collapsing or going negative when the UI overlaps the
        // sheet.
        val visibleH = max(bottom, topInsetPx * 0.08f)
        return top + visibleH / 2f
    }

    fun keepFollowingAfterGesture(
        cam: RadarCam,
        plane: LatLon,
        sheetTopPx: Float,
        rangeDp: Float = 48f,
    ): Boolean {
        val dx = cam.sx(plane.lon) - cam.w / 2f
        val dy = cam.sy(plane.lat) - sheetTopPx
        val range = rangeDp * cam.density
        // Compares squared distances, so at density 2 the default 48 dp allows 96 px.
        return dx * dx + dy * dy <= range * range
    }

    fun target(
        cam: RadarCam,
        anchor: LatLon,
        pts: List<LatLon>,
        sheetHeightPx: Float,
        reservePx: Float,
        sidePadPx: Float,
        canZoomIn: Boolean,
        minZoom: Double = 2.0,
        zoomInTo: Double = cam.zoom,
    ): RadarFit.Target? {
        // Nothing to fit while the camera is not valid or the anchor is not a finite position.
        if (!cam.valid() || !anchor.lat.isFinite() || !anchor.lon.isFinite()) return null
        val topPx = sheetHeightPx.coerceIn(0f, cam.h * 0.6f)
        val availH = max(cam.h - topPx - reservePx, cam.h * 0.08f).toDouble()
        val availW = max(cam.w - 2 * sidePadPx, cam.w * 0.5f).toDouble()
        val centerY = Merc.y(anchor.lat)
        var zoom = cam.zoom
        if (canZoomIn) {
            val fitZoom = maxOf(cam.zoom, zoomInTo)
            zoom = fitZoom
            val centerX = Merc.x(anchor.lon)
            var halfW = 0.0
            var above = 0.0
            var below = 0.0
            pts.forEach { ll ->
                if (!ll.lat.isFinite() || !ll.lon.isFinite()) return@forEach
                var dx = Merc.x(ll.lon) - centerX
                // Take the shorter way across the antimeridian.
                if (dx > 0.5) dx -= 1.0 else if (dx < -0.5) dx += 1.0
                halfW = max(halfW, abs(dx))
                val dy = Merc.y(ll.lat) - centerY
                if (dy < 0) above = max(above, -dy) else below = max(below, dy)
            }
            val halfH = max(above, below)
            // Scale, in pixels per world width, at which the farthest point just fits on each
            // axis; an axis with no spread sets no cap.
            val zoomCap = minOf(
                if (halfW > 0) availW / 2 / halfW else Double.MAX_VALUE,
                if (halfH > 0) availH / 2 / halfH else Double.MAX_VALUE,
            )
            if (zoomCap != Double.MAX_VALUE) {
                // The world spans 512·density·2^zoom px, so a cap of 4096 at density 2 gives zoom
                // 2.
                val limited = ln(zoomCap / (512.0 * cam.density)) / ln(2.0)
                zoom = minOf(fitZoom, limited).coerceAtLeast(minZoom)
            }
        }
        val halfHAtZoom = availH / 2
        val worldH = 512.0 * 2.0.pow(zoom) * cam.density
        val centerFromTop = topPx + halfHAtZoom
        // Moves the centre in world units so the anchor sits mid-band rather than mid-screen.
        val cY = centerY - (centerFromTop - cam.h / 2.0) / worldH
        return RadarFit.Target(Merc.lat(cY.coerceIn(0.0, 1.0)), anchor.lon, zoom)
    }
}
