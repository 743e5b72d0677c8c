/*
 * Builds, once at construction, projected drawing paths for an airport layout and a bounding box
 * in projected metres. The layout covers sea and land, water, field, aprons, buildings, taxiways,
 * runways, hold markings and taxiway label points. draw then paints one frame in two passes. First
 * it sets a canvas transform from the MapView so the stored paths are drawn in metres. After
 * restoring the canvas, it draws screen-space overlays (range rings, runway numbers, taxiway
 * signs, trails, planes, tags) through MapView.sx/sy. The fill, stroke and text Paints are shared
 * and mutated by every helper, so each step sets the colour, width, cap and effect it relies on.
 */
package com.solnora.tower.map

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import com.solnora.tower.data.AirportLayout
import com.solnora.tower.data.Runway
import com.solnora.tower.data.Shape
import com.solnora.tower.geo.Geo
import com.solnora.tower.geo.LatLon
import com.solnora.tower.geo.LocalProjection
import com.solnora.tower.geo.Poly
import com.solnora.tower.geo.RunwayIds
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/** Renders an airport layout and aircraft onto a Canvas in local projected metres. */
class MapRenderer(
    val proj: LocalProjection,
    layout: AirportLayout?,
    private val fallbackRunways: List<Runway>,
) {
    /**
     * course is in degrees and points from this end along the runway: the first end of a way gets
     * the first-to-last bearing, the last end gets it plus 180. x and y are projected metres.
     */
    class RwyEnd(val id: String, val x: Double, val y: Double, val course: Double, val widthM: Double)
    /**
     * ends is empty for the individual ways of a grouped runway, and path is empty for the record
     * that only carries a group's joined ends.
     */
    class RwyDraw(val path: Path, val widthM: Float, val ends: List<RwyEnd>)
    class Line(val path: Path, val widthM: Float)
    class Label(val text: String, val x: Double, val y: Double)
    /**
     * angleDeg is the hold point's taxi bearing; the two bars are drawn perpendicular to it.
     */
    class Hold(val x: Double, val y: Double, val angleDeg: Double)

    /**
     * Each Path accumulates every shape of one kind as separate subpaths, because every shape
     * starts with moveTo; they are filled only in init.
     */
    private val sea = Path()
    private val seaLand = Path()
    private val water = Path()
    private val field = Path()
    private val aprons = Path()
    private val terminals = Path()
    private val hangars = Path()
    private val coast = Path()
    private val taxis = ArrayList<Line>()
    private val lanes = ArrayList<Line>()
    private val stopways = ArrayList<Line>()
    private val holdLines = ArrayList<Line>()
    private val runways = ArrayList<RwyDraw>()
    private val taxiLabels = ArrayList<Label>()
    private val holds = ArrayList<Hold>()
    /**
     * Holds [minX, minY, maxX, maxY] in projected metres, or null when no point extended it. Only
     * field boundary, aprons, taxiways, runway ways and fallback runways extend it.
     */
    var bounds: DoubleArray?
        private set

    init {
        val bb = doubleArrayOf(Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE)
        fun grow(x: Double, y: Double) {
            bb[0] = min(bb[0], x); bb[1] = min(bb[1], y)
            bb[2] = max(bb[2], x); bb[3] = max(bb[3], y)
        }
        // extend: whether the shape's points widen the map bounds
        fun addPath(s: Shape, p: Path, extend: Boolean = false) {
            // Points are projected to Float; an empty pts list adds nothing, and a one-point shape
            // adds only a moveTo.
            s.pts.forEachIndexed { i, ll ->
                val x = proj.x(ll.lon).toFloat(); val y = proj.y(ll.lat).toFloat()
                if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
                if (extend) grow(x.toDouble(), y.toDouble())
            }
            if (s.closed) p.close()
        }

        layout?.let {
            // Coastal airports: the bbox is filled as sea, with the land polygons on top.
            it.bbox?.let { bb ->
                if (it.sea) {
                    // bbox indexes 1 and 3 are projected as longitudes and 0 and 2 as latitudes.
                    // The rectangle is filled as water and the coastLand shapes are later painted
                    // over it in land colour.
                    sea.addRect(
                        proj.x(bb[1]).toFloat(), proj.y(bb[2]).toFloat(),
                        proj.x(bb[3]).toFloat(), proj.y(bb[0]).toFloat(),
                        Path.Direction.CW,
                    )
                    it.coastLand.forEach { s -> addPath(s, seaLand) }
                }
            }
            it.water.forEach { s -> addPath(s, water) }
            it.coast.forEach { s -> addPath(s, coast) }
            it.boundary.forEach { s -> addPath(s, field, true) }
            it.aprons.forEach { s -> addPath(s, aprons, true) }
            it.terminals.forEach { s -> addPath(s, terminals) }
            it.hangars.forEach { s -> addPath(s, hangars) }
            // Taxiways keep their own Path with their width so each can be stroked at its metre
            // width; only taxiways widen the bounds, taxilanes and stopways do not.
            it.taxiways.forEach { s -> val p = Path(); addPath(s, p, true); taxis += Line(p, s.widthM.toFloat()) }
            it.taxilanes.forEach { s -> val p = Path(); addPath(s, p); lanes += Line(p, s.widthM.toFloat()) }
            it.stopways.forEach { s -> val p = Path(); addPath(s, p); stopways += Line(p, s.widthM.toFloat()) }
            // Hold lines ignore the shape width and use a fixed 1.2 m.
            it.holdLines.forEach { s -> val p = Path(); addPath(s, p); holdLines += Line(p, 1.2f) }
            // Hold points without a taxi bearing are dropped, since the bars need an orientation.
            it.holdPoints.forEach { p -> p.taxiBearing?.let { b -> holds += Hold(proj.x(p.lon), proj.y(p.lat), b) } }

            // Runways sharing one ref: each way is drawn as a plain surface,
            // and the two farthest-apart endpoints of the group carry the
            // runway ends (thresholds and numbers).
            it.runways.groupBy { s -> s.ref }.forEach { (ref, group) ->
                val valid = group.filter { s -> s.pts.size >= 2 }
                // This branch also runs when a non-blank ref has no valid way: endPts is then
                // empty, no pair is found and nothing is added. Ways with a blank ref all share
                // one group and are drawn individually in the else branch.
                if (valid.size != 1 && ref.isNotBlank()) {
                    valid.forEach { s -> runwayFromShape(s)?.let { d -> runways += RwyDraw(d.path, d.widthM, emptyList()) } }
                    val endPts = ArrayList<LatLon>()
                    valid.forEach { s -> endPts.addAll(listOf(s.pts.first(), s.pts.last())) }
                    var best = -1.0
                    var pA: LatLon? = null
                    var pB: LatLon? = null
                    // Compares every pair of way endpoints; with three ways there are 6 points and
                    // 15 pairs, and the first pair at the largest distance wins.
                    for (a in endPts.indices) for (b in a + 1 until endPts.size) {
                        val d = hypot(proj.x(endPts[a].lon) - proj.x(endPts[b].lon),
                            proj.y(endPts[a].lat) - proj.y(endPts[b].lat))
                        if (d > best) { best = d; pA = endPts[a]; pB = endPts[b] }
                    }
                    val pair = if (pA != null && pB != null) listOf(pA, pB) else null
                    if (pair != null) {
                        // A synthetic two-point shape at the group's widest way width yields ids
                        // and courses for the extreme endpoints. Only its ends are kept, with an
                        // empty path, so the surface is not stroked a second time.
                        val joined = runwayFromShape(Shape(pair, ref, valid.maxOf { it.widthM }))
                        if (joined != null) runways += RwyDraw(Path(), joined.widthM, joined.ends)
                    }
                } else {
                    valid.forEach { s -> runwayFromShape(s)?.let { runways += it } }
                }
                // Every point of every way in the group extends the bounds, including ways with
                // fewer than two points.
                group.forEach { s -> s.pts.forEach { p -> grow(proj.x(p.lon), proj.y(p.lat)) } }
            }
            // One label at the middle of each named taxiway long enough to carry one.
            val labels = ArrayList<Label>()
            // Only non-blank refs of at most four characters get labels.
            it.taxiways.filter { s -> s.ref.isNotBlank() && s.ref.length <= 4 }.forEach { s ->
                val px = DoubleArray(s.pts.size) { proj.x(s.pts[it].lon) }
                val py = DoubleArray(s.pts.size) { proj.y(s.pts[it].lat) }
                // Length is measured in projected metres along the polyline.
                if (Poly.length(px, py) < 120.0) return@forEach // too short to carry a label
                val minGap = 350.0 // never crowd a repeated ref
                val (lx, ly) = Poly.pointAt(px, py, 0.5)
                // Only a label with the same text within 350 m blocks this one; different refs are
                // not checked against each other here.
                if (labels.none { l -> l.text == s.ref && hypot(l.x - lx, l.y - ly) < minGap })
                    labels += Label(s.ref, lx, ly)
            }
            taxiLabels += labels
        }

        // No runway from the layout: draw the fallback runways as straight strips.
        if (runways.isEmpty()) fallbackRunways.forEach { r ->
            val p = Path()
            val lex = proj.x(r.leLon); val ley = proj.y(r.leLat)
            val hex = proj.x(r.heLon); val hey = proj.y(r.heLat)
            p.moveTo(lex.toFloat(), ley.toFloat()); p.lineTo(hex.toFloat(), hey.toFloat())
            grow(lex, ley); grow(hex, hey)
            // A missing width defaults to 150 ft, i.e. 45.72 m.
            val w = (r.widthFt ?: 150) * 0.3048
            runways += RwyDraw(p, w.toFloat(), listOf(
                RwyEnd(r.leId, lex, ley, Geo.bearing(r.leLat, r.leLon, r.heLat, r.heLon), w),
                RwyEnd(r.heId, hex, hey, Geo.bearing(r.heLat, r.heLon, r.leLat, r.leLon), w)))
        }

        // Null when nothing extended the box; fit then uses a square of fallbackHalf around the
        // origin.
        bounds = if (bb[0] <= bb[2]) bb else null
    }

    /**
     * These Paints are reused across every draw call and helper, so their state carries over
     * between steps.
     */
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
    }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val bold: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    private val rect = RectF()

    /** Aircraft silhouette, built once and shared by every plane. */
    private val planePath: Path by lazy {
        Path().apply {
            moveTo(0f, -11f)
            cubicTo(1.3f, -11f, 1.6f, -9f, 1.6f, -7.5f)
            lineTo(1.6f, -2.8f); lineTo(10.5f, 2.2f); lineTo(10.5f, 4.4f); lineTo(1.6f, 1.6f)
            lineTo(1.4f, 7.4f); lineTo(4.2f, 9.6f); lineTo(4.2f, 11.2f); lineTo(0f, 10f)
            lineTo(-4.2f, 11.2f); lineTo(-4.2f, 9.6f); lineTo(-1.4f, 7.4f); lineTo(-1.6f, 1.6f)
            lineTo(-10.5f, 4.4f); lineTo(-10.5f, 2.2f); lineTo(-1.6f, -2.8f); lineTo(-1.6f, -7.5f)
            cubicTo(-1.6f, -9f, -1.3f, -11f, 0f, -11f)
            close()
        }
    }

    /**
     * The scale fits the bounds into the view minus padding. For example, bounds of 2000 × 1000 m
     * in a 1080 × 1920 view with pad 40 give min(1000/2000, 1840/1000) = 0.5 px/m. Spans below 600
     * m are treated as 600 so a tiny field does not zoom too far. The result is clamped to
     * 0.0005..8 and centred on the bounds midpoint.
     */
    fun fit(width: Int, height: Int, pad: Float, fallbackHalf: Double = 4000.0): MapView {
        val b = bounds ?: doubleArrayOf(-fallbackHalf, -fallbackHalf, fallbackHalf, fallbackHalf)
        val spanW = max(b[2] - b[0], 600.0)
        val spanH = max(b[3] - b[1], 600.0)
        val scale = minOf((width - 2 * pad) / spanW, (height - 2 * pad) / spanH).coerceIn(0.0005, 8.0)
        return MapView((b[0] + b[2]) / 2, (b[1] + b[3]) / 2, scale, width, height)
    }

    /**
     * The outline is stroked before the fill, so only the outer half of the 2.2-unit border shows;
     * that width is in path units and scales with k.
     */
    private fun plane(c: Canvas, x: Float, y: Float, hdg: Double, color: Int, s: Float, selected: Boolean, p: MapPalette) {
        val k = 0.95f * s
        if (selected) {
            // Keeps the RGB of the plane colour with alpha 0x33 for a faint halo.
            fill.color = (color and 0x00FFFFFF) or 0x33000000
            val ring = 17 * s
            c.drawCircle(x, y, ring, fill)
            stroke.color = color; stroke.strokeWidth = 1.6f * s; stroke.pathEffect = null
            c.drawCircle(x, y, ring, stroke)
        }
        c.save()
        c.translate(x, y)
        c.rotate(hdg.toFloat())
        c.scale(k, k)
        stroke.color = if (p.dark) 0xFF1A1C1E.toInt() else Color.WHITE
        stroke.strokeWidth = 2.2f
        stroke.pathEffect = null
        // Restores the round join on the shared stroke Paint for this outline.
        stroke.strokeJoin = Paint.Join.ROUND
        c.drawPath(planePath, stroke)
        fill.color = color
        c.drawPath(planePath, fill)
        c.restore()
    }

    /**
     * Rings are centred on projected (0, 0). Each distance is converted to pixels by the view
     * scale, and a ring is skipped when it is under 30 dp or beyond 1.2 times the larger view
     * side.
     */
    private fun ranges(c: Canvas, v: MapView, p: MapPalette, s: Float) {
        stroke.color = p.ring; stroke.strokeWidth = 1.2f * s; stroke.pathEffect = null
        text.typeface = Typeface.DEFAULT; text.textSize = 11f * s; text.color = p.ringText
        val cx = v.sx(0.0); val cy = v.sy(0.0)
        for (nm in intArrayOf(5, 10, 20, 40)) {
            val r = (v.scale * (nm * Geo.M_PER_NM)).toFloat()
            if (r < 30 * s || r > max(v.width, v.height) * 1.2f) continue
            c.drawCircle(cx, cy, r, stroke)
            c.drawText("$nm nm", cx, cy - r - 4 * s, text)
        }
    }

    /**
     * Sizes a one- or two-line box from the measured label and sub widths, then lets TagPlace
     * position it. It draws with LEFT alignment and restores CENTER on both exits, since other
     * text drawing assumes CENTER.
     */
    private fun tag(c: Canvas, x: Float, y: Float, a: AcDraw, p: MapPalette, s: Float, selected: Boolean, placed: MutableList<RectF>, vw: Int, vh: Int) {
        text.textAlign = Paint.Align.LEFT
        text.typeface = bold; text.textSize = 12f * s
        val w1 = text.measureText(a.label)
        text.typeface = Typeface.DEFAULT; text.textSize = 10.5f * s
        val w2 = if (a.sub.isNotEmpty()) text.measureText(a.sub) else 0f
        val w = 14 * s + max(w1, w2)
        val h = (if (a.sub.isNotEmpty()) 34 else 22) * s
        val r = TagPlace.rect(x, y, w, h, s, vw, vh)
        // Unselected tags that would overlap an already placed one are skipped.
        if (!selected && placed.any { o -> RectF.intersects(o, r) }) { text.textAlign = Paint.Align.CENTER; return }
        placed.add(r)
        // The shadow is the same rounded box shifted 1.5 dp down, drawn beneath the background.
        fill.color = p.shadow; c.drawRoundRect(RectF(r.left, r.top + 1.5f * s, r.right, r.bottom + 1.5f * s), 8 * s, 8 * s, fill)
        fill.color = p.tagBg; c.drawRoundRect(r, 8 * s, 8 * s, fill)
        if (selected || a.emergency) {
            stroke.color = if (a.emergency) p.emergency else p.selected; stroke.strokeWidth = 1.5f * s
            stroke.pathEffect = null
            c.drawRoundRect(r, 8 * s, 8 * s, stroke)
        }
        text.typeface = bold; text.textSize = 12f * s
        text.color = if (a.emergency) p.emergency else if (selected) p.selected else p.primary
        c.drawText(a.label, r.left + 7 * s, r.top + 15 * s, text)
        if (a.sub.isNotEmpty()) {
            text.typeface = Typeface.DEFAULT; text.textSize = 10.5f * s; text.color = p.tagSub
            c.drawText(a.sub, r.left + 7 * s, r.top + 28 * s, text)
        }
        text.textAlign = Paint.Align.CENTER
    }

    /** Draw the whole frame: field → taxis → runways → markings → planes → tags. */
    fun draw(c: Canvas, v: MapView, p: MapPalette, aircraft: List<AcDraw>, o: DrawOptions) {
        if (o.background) c.drawColor(p.land)
        val pxPerM = v.scale.toFloat()
        // Together the three transforms map a world point w to (w - centre) × scale + half the
        // view size, so the stored metre paths draw unchanged.
        c.save()
        c.translate(v.width / 2f, v.height / 2f)
        c.scale(pxPerM, pxPerM)
        c.translate((-v.cx).toFloat(), (-v.cy).toFloat())
        // max(metres, N * mPerPx) keeps a stroke at least N screen px wide when zoomed out.
        val mPerPx = 1f / pxPerM              // world units per screen px
        fill.pathEffect = null
        stroke.pathEffect = null

        if (o.background) {
            fill.color = p.water; c.drawPath(sea, fill)
            fill.color = p.land; c.drawPath(seaLand, fill)
            fill.color = p.water; c.drawPath(water, fill)
            stroke.color = p.coast; stroke.strokeWidth = 1.5f * mPerPx; stroke.strokeCap = Paint.Cap.ROUND
            c.drawPath(coast, stroke)
        }
        // Without a background the field is drawn at alpha 0x99 so whatever lies underneath stays
        // visible.
        fill.color = if (o.background) p.field else (p.field and 0x00FFFFFF) or 0x99000000.toInt()
        c.drawPath(field, fill)
        fill.color = p.apron; c.drawPath(aprons, fill)
        stroke.color = p.apronEdge; stroke.strokeWidth = 1f * mPerPx; c.drawPath(aprons, stroke)
        fill.color = p.hangar; c.drawPath(hangars, fill)
        fill.color = p.terminal; c.drawPath(terminals, fill)
        // taxilanes
        stroke.strokeCap = Paint.Cap.ROUND
        // Taxilanes are stroked at 60 % of their width in the edge colour, with no separate
        // surface.
        lanes.forEach { stroke.color = p.taxiEdge; stroke.strokeWidth = max(it.widthM * 0.6f, 1.2f * mPerPx); c.drawPath(it.path, stroke) }
        // taxiways: paved band with a darker edge
        taxis.forEach { stroke.color = p.taxiEdge; stroke.strokeWidth = max(it.widthM + 3f, 3.2f * mPerPx); c.drawPath(it.path, stroke) }
        taxis.forEach { stroke.color = p.taxi; stroke.strokeWidth = max(it.widthM, 2.2f * mPerPx); c.drawPath(it.path, stroke) }
        // Centre lines appear only above 0.12 px/m.
        if (pxPerM > 0.12f) {
            stroke.color = p.taxiLine; stroke.strokeWidth = max(0.6f, 0.9f * mPerPx)
            taxis.forEach { c.drawPath(it.path, stroke) }
            lanes.forEach { c.drawPath(it.path, stroke) }
        }
        // Sets the cap to BUTT inside the loop; it stays BUTT for the runway strokes after it.
        stopways.forEach { stroke.color = p.taxiEdge; stroke.strokeCap = Paint.Cap.BUTT; stroke.strokeWidth = max(it.widthM, 2f * mPerPx); c.drawPath(it.path, stroke) }
        // Runways — edge first (widened), then surface
        stroke.strokeCap = Paint.Cap.BUTT
        // The edge is 2 m wider than the surface, giving a 1 m rim each side at normal zoom.
        runways.forEach { stroke.color = p.runwayEdge; stroke.strokeWidth = max(it.widthM + 2f, 4.5f * mPerPx); c.drawPath(it.path, stroke) }
        runways.forEach { stroke.color = p.runway; stroke.strokeWidth = max(it.widthM, 3.5f * mPerPx); c.drawPath(it.path, stroke) }
        if (pxPerM > 0.08f) {
            stroke.color = p.marking; stroke.strokeWidth = max(0.9f, 0.8f * mPerPx)
            // Dash lengths are in metres because the canvas is scaled: 36 m dashes with 24 m gaps.
            stroke.pathEffect = DashPathEffect(floatArrayOf(36f, 24f), 0f)
            runways.forEach { c.drawPath(it.path, stroke) }
            stroke.pathEffect = null
            // Threshold bars once zoomed in far enough.
            if (45 * pxPerM > 9f) runways.forEach { r -> r.ends.forEach { e -> thresholdBars(c, e, p) } }
        }
        if (pxPerM > 0.1f) {
            stroke.color = p.hold; stroke.strokeCap = Paint.Cap.BUTT
            stroke.strokeWidth = max(1.2f, 1.6f * mPerPx)
            holdLines.forEach { c.drawPath(it.path, stroke) }
            // Double hold-short bar across each hold point's taxi bearing.
            holds.forEach { h ->
                val ext = (sin(Math.toRadians(h.angleDeg + 90)) * 13).toFloat()
                val extY = (-cos(Math.toRadians(h.angleDeg + 90)) * 13).toFloat()
                val step = (sin(Math.toRadians(h.angleDeg)) * 1.6).toFloat()
                val stepY = (-cos(Math.toRadians(h.angleDeg)) * 1.6).toFloat()
                c.drawLine(h.x.toFloat() - ext, h.y.toFloat() - extY, h.x.toFloat() + ext, h.y.toFloat() + extY, stroke)
                c.drawLine(h.x.toFloat() - ext + step * 2, h.y.toFloat() - extY + stepY * 2, h.x.toFloat() + ext + step * 2, h.y.toFloat() + extY + stepY * 2, stroke)
            }
        }
        // Everything after this point is drawn in screen pixels via v.sx/v.sy.
        c.restore()

        val s = o.dp
        // Range rings are drawn only when zoomed out below 0.06 px/m.
        if (o.rings && v.scale < 0.06) ranges(c, v, p, s)

        // Runway numbers: rotated on wide runways, upright badges otherwise.
        if (v.scale * 45 > 2.5) {
            val slots = ArrayList<RectF>()
            text.typeface = bold
            runways.forEach { r -> r.ends.forEach { e ->
                val ux = sin(Math.toRadians(e.course))
                val uy = -cos(Math.toRadians(e.course))
                val minPx = 15 * s
                // Rotated numbers are used when the runway is at least 15 dp wide on screen. For
                // example, 45 m at 0.5 px/m is 22.5 px, giving a text size of min(12.375, 12.5 ×
                // s).
                if (v.scale * e.widthM >= minPx) {
                    // rotated number just inside the threshold
                    text.textSize = (v.scale * e.widthM * 0.55).toFloat().coerceAtMost(12.5f * s)
                    // The number sits 60 m plus one text height (in metres) past the end along its
                    // course, inside the runway.
                    val off = text.textSize / v.scale + 60.0
                    val sxp = v.sx(e.x + ux * off); val syp = v.sy(e.y + uy * off)
                    c.save()
                    c.rotate(e.course.toFloat(), sxp, syp)
                    text.color = p.marking
                    c.drawText(e.id, sxp, syp + text.textSize * 0.35f, text)
                    c.restore()
                } else {
                    // upright badge beside the runway end, kept inside the view
                    text.textSize = 11f * s
                    val w = text.measureText(e.id)
                    val oxs = v.sx(e.x); val oys = v.sy(e.y)
                    val corner = 9 * s
                    // A null badge means BadgePlace found no slot and the number is skipped. A
                    // placed badge is shifted to stay 4 dp inside the view, and the shifted rect
                    // is what later badges avoid.
                    val badge = BadgePlace.place(oxs, oys, ux.toFloat(), uy.toFloat(), 5 * s + w / 2, corner, minPx, slots)
                    if (badge != null) {
                        val margin = 4 * s
                        if (badge.left < margin) badge.offset(margin - badge.left, 0f)
                        if (badge.right > v.width - margin) badge.offset(v.width - margin - badge.right, 0f)
                        if (badge.top < margin) badge.offset(0f, margin - badge.top)
                        if (badge.bottom > v.height - margin) badge.offset(0f, v.height - margin - badge.bottom)
                        slots += badge
                        fill.color = p.runway
                        c.drawRoundRect(badge, corner, corner, fill)
                        text.color = p.marking
                        c.drawText(e.id, badge.centerX(), badge.centerY() + margin, text)
                    }
                }
            } }
        }

        // Taxiway letters as signs (zoom-gated, decluttered).
        val placed = ArrayList<RectF>()
        if (v.scale > 0.13) {
            text.typeface = bold; text.textSize = 11f * s
            // Between 0.13 and 0.3 px/m only single-letter signs are shown, and they are kept 26
            // dp apart.
            val far = v.scale < 0.3 // multi-letter signs only up close
            val minGap = if (far) 26 * s else 2 * s
            taxiLabels.forEach { l ->
                if (far && l.text.length > 1) return@forEach
                val xs = v.sx(l.x); val ys = v.sy(l.y)
                // Signs more than 20 px outside the view are skipped.
                if (xs < -20 || ys < -20 || xs > v.width + 20 || ys > v.height + 20) return@forEach
                val halfW = max(text.measureText(l.text), 7f * s) / 2 + 4 * s
                val box = RectF(xs - halfW, ys - 8.5f * s, xs + halfW, ys + 8.5f * s)
                // An inflated copy keeps spacing between neighbouring signs.
                val spaced = RectF(box.left - minGap, box.top - minGap, box.right + minGap, box.bottom + minGap)
                // placed stores the uninflated box, so the test against the inflated copy keeps at
                // least minGap between sign boxes.
                if (placed.any { RectF.intersects(it, spaced) }) return@forEach
                placed += box
                fill.color = p.signBg; c.drawRoundRect(box, 3.5f * s, 3.5f * s, fill)
                text.color = p.signText; c.drawText(l.text, xs, ys + 4 * s, text)
            }
        }

        // trails (screen-space overlays)
        aircraft.forEach { it.trail?.let { tr -> trail(c, v, tr, if (it.hex == o.selectedHex) p.selected else colorOf(it, p, o), s) } }
        // Selected plane on top, then emergencies, then the rest.
        aircraft.sortedBy { if (it.hex == o.selectedHex) 2 else if (it.emergency) 1 else 0 }.forEach { a ->
            val xs = v.sx(proj.x(a.lon)); val ys = v.sy(proj.y(a.lat))
            // A missing track draws the plane nose-up.
            plane(c, xs, ys, a.trackDeg ?: 0.0, if (a.hex == o.selectedHex) p.selected else colorOf(a, p, o), s, a.hex == o.selectedHex, p)
        }

        // tags: selected always, others only when showTags
        if (o.showTags || o.selectedHex != null) {
            // The list is shared with tag, so tags placed earlier in the sort order win any
            // overlap.
            val tagRects = ArrayList<RectF>()
            // Placement order: selected, emergencies, airborne, ground.
            aircraft.sortedWith(compareBy<AcDraw> {
                if (it.hex == o.selectedHex) 0 else if (it.emergency) 1 else if (!it.onGround) 2 else 3
            }).forEach { a ->
                val mine = a.hex == o.selectedHex
                if (!o.showTags && !mine) return@forEach
                val xs = v.sx(proj.x(a.lon)); val ys = v.sy(proj.y(a.lat))
                // Tags for aircraft more than 40 px off-screen are skipped.
                if (xs < -40 || ys < -40 || xs > v.width + 40 || ys > v.height + 40) return@forEach
                tag(c, xs, ys, a, p, s, mine, tagRects, v.width, v.height)
            }
        }
    }

    /**
     * The trail is built directly in screen pixels from projected points, so its width stays 2.2
     * dp at any zoom.
     */
    private fun trail(c: Canvas, v: MapView, tr: List<LatLon>, color: Int, s: Float) {
        if (tr.size < 2) return
        val path = Path()
        tr.forEachIndexed { i, ll ->
            val x = v.sx(proj.x(ll.lon)); val y = v.sy(proj.y(ll.lat))
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        // The infix calls apply left to right: the colour keeps its RGB and gets alpha 0x99.
        stroke.color = color and 0x00FFFFFF or 0x99000000.toInt()
        stroke.strokeWidth = 2.2f * s; stroke.strokeCap = Paint.Cap.ROUND; stroke.pathEffect = null
        c.drawPath(path, stroke)
    }

    /**
     * Emergency takes precedence over on-ground, which takes precedence over airborne.
     */
    private fun colorOf(a: AcDraw, p: MapPalette, o: DrawOptions): Int =
        if (a.emergency) p.emergency else if (a.onGround) p.ground else p.primary

    /** Threshold marking at one runway end: eight stripes across 80 % of the
     *  runway width, 30 m long, starting 6 m past the end point. */
    private fun thresholdBars(c: Canvas, e: RwyEnd, p: MapPalette) {
        // For a 45 m runway, len = 36 m and the stripe pitch is 4.5 m. Each stripe is 2.475 m
        // wide, with centres at -15.75 … 15.75 m across the runway.
        val len = 0.8 * e.widthM
        val a = Math.toRadians(e.course)
        val (ux, uy) = sin(a) to -cos(a)        // along the runway heading
        // Rotating the heading vector by 90° gives the across-runway direction used to spread the
        // stripes.
        val (px, py) = -uy to ux                 // across the runway
        stroke.color = p.marking; stroke.strokeCap = Paint.Cap.BUTT
        stroke.strokeWidth = (0.55 * (len / 8)).toFloat()
        for (i in 0 until 8) {
            val t = (i + 0.5) * (len / 8) - len / 2
            val sx = e.x + 6.0 * ux + t * px
            val sy = e.y + 6.0 * uy + t * py
            c.drawLine(sx.toFloat(), sy.toFloat(), (sx + 30.0 * ux).toFloat(), (sy + 30.0 * uy).toFloat(), stroke)
        }
    }

    /**
     * Returns null for fewer than two points; otherwise it strokes the polyline and adds ends only
     * when RunwayIds.split accepts the ref.
     */
    private fun runwayFromShape(s: Shape): RwyDraw? {
        if (s.pts.size < 2) return null
        val p = Path()
        s.pts.forEachIndexed { i, ll ->
            val x = proj.x(ll.lon).toFloat(); val y = proj.y(ll.lat).toFloat()
            if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
        }
        val ends = ArrayList<RwyEnd>()
        val bearing = Geo.bearing(s.pts.first().lat, s.pts.first().lon, s.pts.last().lat, s.pts.last().lon)
        RunwayIds.split(s.ref)?.let { nums ->
            // When the way runs against the first id's heading, swap the ids.
            val first = RunwayIds.number(nums.first)
            var ids = nums
            // If the first id's number is 9, its heading is 90°; a way with bearing 270° differs
            // by 180 ≥ 90, so the ids swap and the second id goes to the first point.
            if (first != null && Geo.headingDiff(bearing, first * 10.0) >= 90) ids = Pair(nums.second, nums.first)
            ends.add(RwyEnd(ids.first, proj.x(s.pts.first().lon), proj.y(s.pts.first().lat), bearing, s.widthM))
            ends.add(RwyEnd(ids.second, proj.x(s.pts.last().lon), proj.y(s.pts.last().lat), Geo.norm360(bearing + 180), s.widthM))
        }
        return RwyDraw(p, s.widthM.toFloat(), ends)
    }

    /** Hit-test in screen space. */
    fun hit(v: MapView, aircraft: List<AcDraw>, screenX: Float, screenY: Float, s: Float): AcDraw? {
        var best: AcDraw? = null
        var bestDist = Double.MAX_VALUE
        aircraft.forEach { a ->
            val xs = v.sx(proj.x(a.lon)); val ys = v.sy(proj.y(a.lat))
            val d = hypot((xs - screenX).toDouble(), (ys - screenY).toDouble())
            if (d < bestDist) { bestDist = d; best = a }
        }
        return if (bestDist < 26 * s) best else null
    }

    /**
     * Ends come from individually drawn ways, joined group records and fallback runways; grouped
     * ways contribute only through their joined record.
     */
    fun runwayEnds(): List<Pair<String, Double>> = runways.flatMap { it.ends.map { e -> e.id to e.course } }
}
