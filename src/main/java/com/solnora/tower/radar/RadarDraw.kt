package com.solnora.tower.radar

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import com.solnora.tower.geo.Geo
import com.solnora.tower.geo.LatLon
import com.solnora.tower.map.DrawOptions
import com.solnora.tower.map.MapPalette
import com.solnora.tower.map.MapView

/**
 * Draws one [RadarScene] over the basemap with a [RadarCam]'s projection: airport diagrams, the
 * selected flight's line, own position, then aircraft (grouped by [Clusterer]) and their labels.
 * Keeps the markers last placed for [hit].
 */
class RadarDraw {
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val bold: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

    /** Markers last placed and the aircraft their indices point into. */
    private var markers: List<Marker> = emptyList()
    private var shown: List<RadarAc> = emptyList()

    fun draw(c: Canvas, cam: RadarCam, s: RadarScene, colors: RadarColors, selectedAt: LatLon?) {
        if (!cam.valid()) return
        val d = cam.density
        val p = colors.p
        // Diagrams are drawn in each airport's own metres, centred where the camera is.
        s.diagrams.forEach { m ->
            val v = MapView(m.proj.x(cam.lon), m.proj.y(cam.lat), cam.pxPerMetre, cam.w, cam.h)
            m.draw(c, v, p, emptyList(), DrawOptions(showTags = false, rings = false, dp = d, background = false))
        }

        // The selected flight: where it came from (dashed), the flown track, where it goes (dotted).
        stroke.strokeWidth = 2.5f * d
        stroke.color = (p.selected and 0x00FFFFFF) or 0x99000000.toInt()
        stroke.pathEffect = DashPathEffect(floatArrayOf(8f * d, 6f * d), 0f)
        line(c, cam, s.gap)
        stroke.color = p.selected
        stroke.pathEffect = null
        line(c, cam, s.trail)
        stroke.color = (p.selected and 0x00FFFFFF) or 0x77000000
        stroke.pathEffect = DashPathEffect(floatArrayOf(2f * d, 6f * d), 0f)
        line(c, cam, s.ahead)
        stroke.pathEffect = null
        s.startDot?.let {
            fill.color = p.selected
            c.drawCircle(cam.sx(it.lon), cam.sy(it.lat), 4f * d, fill)
        }

        // Own position, with the overhead circle when its radius is given.
        s.me?.let { me ->
            val x = cam.sx(me.lon)
            val y = cam.sy(me.lat)
            s.meRadiusNm?.let { nm ->
                val r = (nm * Geo.M_PER_NM * cam.pxPerMetre).toFloat()
                fill.color = (p.primary and 0x00FFFFFF) or 0x1F000000
                c.drawCircle(x, y, r, fill)
                stroke.color = (p.primary and 0x00FFFFFF) or 0x80000000.toInt()
                stroke.strokeWidth = 1.5f * d
                c.drawCircle(x, y, r, stroke)
            }
            fill.color = if (p.dark) 0xFF1A1C1E.toInt() else 0xFFFFFFFF.toInt()
            c.drawCircle(x, y, 8f * d, fill)
            fill.color = p.primary
            c.drawCircle(x, y, 6f * d, fill)
        }

        val ms = place(cam, s.aircraft, s.selected, selectedAt)
        // Selected plane on top, then emergencies, then the rest.
        val order = ms.sortedBy { m ->
            if (m is Marker.One) s.aircraft[m.p.index].let { if (it.a.hex == s.selected) 2 else if (it.a.isEmergencySquawk) 1 else 0 } else 0
        }
        for (m in order) {
            when (m) {
                is Marker.Group -> group(c, m, p, d)
                is Marker.One -> plane(c, m.p, s.aircraft[m.p.index], colors, s.aircraft[m.p.index].a.hex == s.selected, d)
            }
        }
        for (m in order) {
            if (m !is Marker.One) continue
            val r = s.aircraft[m.p.index]
            // Labels when tags are on; the selected plane always keeps its own.
            if (s.labels || r.a.hex == s.selected) label(c, m.p, r, p, r.a.hex == s.selected, d)
        }
    }

    /** Markers for [aircraft] under [cam]: the selected one at its dead-reckoned position, only
     *  those in view, grouped by [Clusterer]. They are kept for [hit]. */
    fun place(cam: RadarCam, aircraft: List<RadarAc>, selected: String?, selectedAt: LatLon?): List<Marker> {
        val pts = ArrayList<Pt>()
        aircraft.forEachIndexed { i, r ->
            val at = if (r.a.hex == selected && selectedAt != null) selectedAt else LatLon(r.a.lat, r.a.lon)
            if (cam.visible(at.lat, at.lon, 24f * cam.density)) pts.add(Pt(cam.sx(at.lon), cam.sy(at.lat), i))
        }
        val ms = Clusterer.cluster(pts, cam)
        markers = ms
        shown = aircraft
        return ms
    }

    private fun line(c: Canvas, cam: RadarCam, pts: List<LatLon>) {
        if (pts.size < 2) return
        val path = Path()
        pts.forEachIndexed { i, ll ->
            val x = cam.sx(ll.lon)
            val y = cam.sy(ll.lat)
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        c.drawPath(path, stroke)
    }

    private fun plane(c: Canvas, pt: Pt, r: RadarAc, colors: RadarColors, selected: Boolean, d: Float) {
        val color = colors.of(r, selected)
        if (selected) {
            fill.color = (color and 0x00FFFFFF) or 0x33000000
            c.drawCircle(pt.x, pt.y, 17f * d, fill)
        }
        val k = AcIcons.scale(r.cls) * d
        c.save()
        c.translate(pt.x, pt.y)
        // The nose is at -y, so a track of 0 points up.
        c.rotate((r.a.trackDeg ?: 0.0).toFloat())
        c.scale(k, k)
        stroke.color = if (colors.p.dark) 0xFF1A1C1E.toInt() else 0xFFFFFFFF.toInt()
        stroke.strokeWidth = 2.2f
        c.drawPath(AcIcons.of(r.cls), stroke)
        fill.color = color
        c.drawPath(AcIcons.of(r.cls), fill)
        c.restore()
    }

    private fun group(c: Canvas, g: Marker.Group, p: MapPalette, d: Float) {
        val r = (12f + minOf(g.count, 50) / 5f) * d
        fill.color = (p.primary and 0x00FFFFFF) or 0xCC000000.toInt()
        c.drawCircle(g.x, g.y, r, fill)
        text.typeface = bold
        text.textSize = 11f * d
        text.color = 0xFFFFFFFF.toInt()
        c.drawText(g.count.toString(), g.x, g.y + 4f * d, text)
    }

    private fun label(c: Canvas, pt: Pt, r: RadarAc, p: MapPalette, selected: Boolean, d: Float) {
        text.typeface = bold
        text.textSize = 11f * d
        text.textAlign = Paint.Align.LEFT
        val x = pt.x + 13f * d
        val y = pt.y + 4f * d
        val w = text.measureText(r.a.label)
        fill.color = p.tagBg
        c.drawRoundRect(x - 4f * d, y - 12f * d, x + w + 4f * d, y + 4f * d, 6f * d, 6f * d, fill)
        text.color = if (r.a.isEmergencySquawk) p.emergency else if (selected) p.selected else p.tagText
        c.drawText(r.a.label, x, y, text)
        text.textAlign = Paint.Align.CENTER
    }

    /** The marker last placed nearest to (x, y) within [radiusPx], or null. */
    fun hit(x: Float, y: Float, radiusPx: Float): Marker? {
        var best: Marker? = null
        var bestD = radiusPx.toDouble()
        for (m in markers) {
            val dist = when (m) {
                is Marker.One -> Hit.INSTANCE.distance(x, y, m.p.x, m.p.y)
                is Marker.Group -> Hit.INSTANCE.distance(x, y, m.x, m.y)
            }
            if (dist <= bestD) { best = m; bestD = dist }
        }
        return best
    }

    /** The aircraft a [Marker.One] last placed stands for. */
    fun aircraftOf(m: Marker.One): RadarAc? = shown.getOrNull(m.p.index)
}
