/*
 * Builds an Overpass query for a box around a point, sized by a tier letter, and turns the JSON
 * reply into an AirportLayout. query gets its box from bbox, which gets its half-height from
 * radiusDeg. parse sorts each way into one list per aeroway or natural kind, and stitches relation
 * outer members into rings. It gives holding-position nodes the heading recorded from taxiway and
 * taxilane nodes. When a box is passed, it also asks Coast.land for land polygons built from the
 * coastline.
 */
package com.solnora.tower.data

import com.solnora.tower.geo.Coast
import com.solnora.tower.geo.LatLon
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object Overpass {

    val ENDPOINTS = listOf(
        "https://overpass-api.de/api/interpreter",
        "https://overpass.kumi.systems/api/interpreter",
        "https://maps.mail.ru/osm/tools/overpass/api/interpreter"
    )

    // query box around the point, rounded to five decimals
    fun bbox(lat: Double, lon: Double, tier: Char): DoubleArray {
        val dLat = radiusDeg(tier)
        // Longitude is widened by 1/cos(lat) so the box covers about the same ground distance east
        // to west as north to south. The 0.2 floor caps the factor at 5 near the poles. For
        // example, tier 'M' at lat 60 gives dLat 0.03 and dLon 0.06.
        val dLon = dLat / Math.max(0.2, Math.cos(Math.toRadians(lat)))
        // Rounds to five decimals, so 51.123456 becomes 51.12346.
        fun r(d: Double) = Math.round(d * 1e5) / 1e5
        return doubleArrayOf(r(lat - dLat), r(lon - dLon), r(lat + dLat), r(lon + dLon))
    }

    /**
     * Half-height of the box in degrees. Any letter other than 'L' or 'M' gets the smallest box.
     */
    fun radiusDeg(tier: Char): Double = when (tier) {
        'L' -> 0.05
        'M' -> 0.03
        else -> 0.015
    }

    fun query(lat: Double, lon: Double, tier: Char): String {
        val (s, w, n, e) = bbox(lat, lon, tier)
        // Locale.US keeps the dot as the decimal mark, so the comma-separated box is not corrupted
        // in comma-decimal locales.
        val box = "%.5f,%.5f,%.5f,%.5f".format(Locale.US, s, w, n, e)
        val aeroways = listOf("runway","taxiway","taxilane","apron","terminal","hangar",
            "holding_position","stopway","aerodrome")
            .joinToString("") { "way[aeroway=$it];" }
        // The global bbox setting applies to every statement. qt sorts the output by quadtile
        // instead of by id.
        return """[out:json][timeout:90][bbox:$box];
(${aeroways}relation[aeroway=apron];relation[aeroway=terminal];relation[aeroway=aerodrome];node[aeroway=holding_position];way[natural=water];way[natural=coastline];
);
out geom qt;"""
    }

    // out geom inlines coordinates on ways and on relation member ways
    fun parse(json: String, fetchedMs: Long = System.currentTimeMillis(),
              bboxArr: DoubleArray? = null): AirportLayout {
        // A reply with no elements array gives an empty layout. Text that is not JSON makes the
        // constructor throw.
        val roots = JSONObject(json).optJSONArray("elements") ?: JSONArray()
        val rwys = ArrayList<Shape>(); val txs = ArrayList<Shape>()
        val tls = ArrayList<Shape>(); val aps = ArrayList<Shape>()
        val trms = ArrayList<Shape>(); val hgs = ArrayList<Shape>()
        val stps = ArrayList<Shape>(); val holds = ArrayList<Shape>()
        val wtr = ArrayList<Shape>(); val coast = ArrayList<Shape>(); val aero = ArrayList<Shape>()
        val holdNodes = ArrayList<Triple<Long, Double, Double>>()  // node id, lat, lon
        val nodeBearing = HashMap<Long, Double>()  // taxiway/line node id -> heading

        for (i in 0 until roots.length()) {
            val o = roots.optJSONObject(i) ?: continue
            val tags = o.optJSONObject("tags")
            // optString returns an empty string for a missing key, so a missing tag and missing
            // tags both read as "".
            val aw = tags?.optString("aeroway") ?: ""
            val nat = tags?.optString("natural") ?: ""
            val ref = tags?.optString("ref") ?: ""
            // runways and taxiways fall back to their name when ref is empty
            val label = ref.ifEmpty {
                if (aw == "runway" || aw == "taxiway") tags?.optString("name") ?: "" else ""
            }
            when (o.optString("type")) {
                "way" -> {
                    val pts = geom(o.optJSONArray("geometry"))
                    if (pts.size < 2) continue
                    val closed = isClosed(pts)
                    // The first matching branch wins, so each way goes to one list at most. An
                    // apron, terminal, hangar or aerodrome way that is not closed matches nothing
                    // and is dropped.
                    when {
                        // The width falls back to 45 m for runways and stopways, 23 m for taxiways
                        // and 15 m for taxilanes.
                        aw == "runway" -> rwys.add(Shape(pts, label, widthM(tags, 45.0)))
                        aw == "taxiway" -> { txs.add(Shape(pts, label, widthM(tags, 23.0))); recordBearings(o.optJSONArray("nodes"), pts, nodeBearing) }
                        aw == "taxilane" -> { tls.add(Shape(pts, label, widthM(tags, 15.0))); recordBearings(o.optJSONArray("nodes"), pts, nodeBearing) }
                        aw == "apron" && closed -> aps.add(Shape(pts, closed = true))
                        aw == "terminal" && closed -> trms.add(Shape(pts, tags?.optString("name") ?: "", closed = true))
                        aw == "hangar" && closed -> hgs.add(Shape(pts, closed = true))
                        aw == "stopway" -> stps.add(Shape(pts, widthM = widthM(tags, 45.0)))
                        aw == "holding_position" -> holds.add(Shape(pts, label))
                        aw == "aerodrome" && closed -> aero.add(Shape(pts, closed = true))
                        nat == "water" && closed -> wtr.add(Shape(pts, closed = true))
                        nat == "coastline" -> coast.add(Shape(pts))
                    }
                }
                "node" -> if (aw == "holding_position") holdNodes.add(Triple(o.getLong("id"), o.getDouble("lat"), o.getDouble("lon")))
                "relation" -> {
                    val members = o.optJSONArray("members") ?: continue
                    val outers = ArrayList<List<LatLon>>()
                    for (m in 0 until members.length()) {
                        val mb = members.optJSONObject(m) ?: continue
                        if (mb.optString("type") != "way") continue
                        if (mb.optString("role") == "inner") continue  // inner rings are skipped
                        outers.add(geom(mb.optJSONArray("geometry")))
                    }
                    val stitched = stitch(outers)
                    val dest = when (aw) {
                        "apron" -> aps; "terminal" -> trms; "aerodrome" -> aero; else -> null
                    } ?: continue
                    stitched.forEach { dest.add(Shape(it, tags?.optString("name") ?: "", closed = true)) }
                }
            }
        }
        // This runs after the loop, so a hold node gets its heading whatever the element order. It
        // gets null when no taxiway or taxilane passes through it.
        val holdPoints = holdNodes.map {
            HoldPoint(it.second, it.third, nodeBearing[it.first])
        }
        // land polygons cut from the coastline within the bbox; on failure there are none
        var land = emptyList<Shape>(); var landOk = false
        // runCatching swallows any failure in Coast.land, which leaves land empty and landOk
        // false. bboxArr is read in the south, west, north, east order that bbox returns.
        if (bboxArr != null && coast.isNotEmpty()) {
            runCatching {
                val r = Coast.land(coast.map { it.pts }, bboxArr[0], bboxArr[1], bboxArr[2], bboxArr[3])
                land = r.land.map { Shape(it, closed = true) }; landOk = r.sea
            }
        }
        return AirportLayout(rwys, txs, tls, aps, trms, hgs, stps, holds, holdPoints, wtr, coast, aero,
            fetchedMs, bboxArr, land, landOk)
    }

    private fun geom(a: JSONArray?): List<LatLon> {
        if (a == null) return emptyList()
        val out = ArrayList<LatLon>(a.length())
        for (i in 0 until a.length()) {
            val p = a.optJSONObject(i) ?: continue
            if (!p.has("lat")) continue
            out.add(LatLon(p.getDouble("lat"), p.getDouble("lon")))
        }
        return out
    }

    // heading at each node from its neighbours; the first way to reach a node keeps its value
    private fun recordBearings(nodes: JSONArray?, pts: List<LatLon>, into: HashMap<Long, Double>) {
        // Node ids must line up one-to-one with the geometry points; otherwise nothing is recorded
        // for this way.
        if (nodes == null || nodes.length() != pts.size) return
        for (i in pts.indices) {
            // Inner points use the points on either side of them, while the two end points use
            // their single neighbour. Identical neighbours give no heading.
            val a = pts[maxOf(0, i - 1)]; val b = pts[minOf(pts.lastIndex, i + 1)]
            if (a == b) continue
            // This is a flat approximation: the east offset is scaled by cos(lat), and atan2(east,
            // north) measures clockwise from north. From (0,0) to (0,1) it gives 90.
            val brg = Math.toDegrees(Math.atan2(Math.cos(Math.toRadians(a.lat)) * (b.lon - a.lon),
                b.lat - a.lat))
            // Adding 360 and taking the remainder maps -90 to 270, keeping headings in 0 to 360.
            into.putIfAbsent(nodes.getLong(i), (brg + 360) % 360)
        }
    }

    /**
     * A ring needs at least four points, that is, a triangle with its first point repeated.
     */
    private fun isClosed(pts: List<LatLon>) = pts.size > 3 && pts.first() == pts.last()

    private fun widthM(tags: JSONObject?, fallback: Double): Double {
        // Every 'm' is removed, so "12 m" reads as 12. An unparsable width, or one outside 3 to
        // 120, uses the fallback.
        val w = (tags?.optString("width") ?: "").replace("m", "").trim().toDoubleOrNull()
        return if (w != null && w in 3.0..120.0) w else fallback
    }

    // joins open outlines end to end; results with at least 3 points are kept
    fun stitch(parts: List<List<LatLon>>): List<List<LatLon>> {
        val out = ArrayList<List<LatLon>>()
        val open = ArrayList<MutableList<LatLon>>()
        // Parts with fewer than two points are dropped, and parts that are already closed pass
        // through unchanged.
        parts.filter { it.size >= 2 }.forEach { p ->
            if (isClosed(p)) out.add(p) else open.add(p.toMutableList())
        }
        while (open.isNotEmpty()) {
            var ring = open.removeAt(0)
            var grew = true
            // The ring grows until it closes or no remaining part shares an end with it. Unused
            // parts stay in open and later seed their own rings.
            while (grew && ring.first() != ring.last()) {
                grew = false
                val iter = open.iterator()
                while (iter.hasNext()) {
                    val p = iter.next()
                    when {
                        // The shared point is dropped. For example, ring A-B joined with part B-C
                        // becomes A-B-C; a part C-B would be reversed first.
                        p.first() == ring.last() -> { ring.addAll(p.drop(1)); iter.remove(); grew = true }
                        p.last() == ring.last() -> { ring.addAll(p.reversed().drop(1)); iter.remove(); grew = true }
                        // A part X-A joined to the front of ring A-B gives X-A-B.
                        p.last() == ring.first() -> { ring.addAll(0, p.dropLast(1)); iter.remove(); grew = true }
                        p.first() == ring.first() -> { ring.addAll(0, p.reversed().dropLast(1)); iter.remove(); grew = true }
                    }
                    // After one join the ring's ends have changed, so the scan starts again from
                    // the first remaining part.
                    if (grew) break
                }
            }
            // Two-point chains that found nothing to join are discarded. Chains that stay open but
            // have three or more points are still returned.
            if (ring.size >= 3) out.add(ring)
        }
        return out
    }
}
