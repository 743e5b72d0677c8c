// Local stand-in data for OpenStreetMap (the three Overpass interpreters) and the diagrams server,
// served by StubServer for tests and the start command: the ground layout of the airports of Sky
// (runways, parallel taxiways with their connectors and hold-short nodes, terminals, an apron
// multipolygon, the aerodrome outline), as the elements an `out geom` query returns.
package com.solnora.tower.stubs

import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.util.zip.GZIPOutputStream

object Osm {
    class El(val type: String, val id: Long, val tags: Map<String, String>, val pts: List<Pair<Double, Double>>,
             val nodes: List<Long> = emptyList(), val members: List<El> = emptyList()) {
        fun inside(b: DoubleArray): Boolean = (pts + members.flatMap { it.pts })
            .any { (la, lo) -> la >= b[0] && lo >= b[1] && la <= b[2] && lo <= b[3] }

        fun json(): Map<String, Any?> = linkedMapOf<String, Any?>("type" to type, "id" to id).apply {
            if (type == "node") { put("lat", pts[0].first); put("lon", pts[0].second) }
            if (type == "way") { put("nodes", nodes); put("geometry", pts.map { mapOf("lat" to it.first, "lon" to it.second) }) }
            if (type == "relation") put("members", members.map {
                mapOf("type" to "way", "ref" to it.id, "role" to "outer",
                    "geometry" to it.pts.map { p -> mapOf("lat" to p.first, "lon" to p.second) })
            })
            put("tags", tags)
        }
    }

    /** Terminal buildings: airport, name, centre, half size in metres. */
    private val terminals = listOf(
        listOf("KJFK", "Terminal 4", 40.6441, -73.7823, 150.0), listOf("KJFK", "Terminal 5", 40.6455, -73.7766, 120.0),
        listOf("KJFK", "Terminal 8", 40.6467, -73.7895, 110.0), listOf("KLGA", "Terminal B", 40.7740, -73.8716, 130.0),
    )

    /** Airports whose ready-made diagram the diagrams server holds; the others have none there (404). */
    val published = setOf("KLGA")

    private var nextId = 1000L
    private fun id() = nextId++

    /** Every element, by airport. */
    val layouts: Map<String, List<El>> = Sky.runways.map { it.port }.distinct().associateWith { port ->
        val out = ArrayList<El>()
        for (r in Sky.runways.filter { it.port == port }) {
            val le = r.leLat to r.leLon; val he = r.heLat to r.heLon
            val c = Sky.bearing(r.leLat, r.leLon, r.heLat, r.heLon)
            out += El("way", id(), mapOf("aeroway" to "runway", "ref" to "${r.le}/${r.he}", "width" to "${r.widthM}",
                "surface" to "asphalt"), listOf(le, he), listOf(id(), id()))
            // parallel taxiway 200 m to the side, joined to both runway ends by connectors with a hold-short node
            val off = 200.0 / 1852 * r.side
            val a = Sky.dest(le, c + 90, off); val b = Sky.dest(he, c + 90, off)
            out += El("way", id(), mapOf("aeroway" to "taxiway", "ref" to r.taxiway, "width" to "23"), listOf(a, b), listOf(id(), id()))
            for ((n, ends) in listOf(le to a, he to b).withIndex()) {
                val hold = Sky.dest(ends.first, c + 90, off * 0.4)
                val holdId = id()
                out += El("way", id(), mapOf("aeroway" to "taxiway", "ref" to "${r.taxiway}${n + 1}"),
                    listOf(ends.second, hold, ends.first), listOf(id(), holdId, id()))
                out += El("node", holdId, mapOf("aeroway" to "holding_position", "ref" to "${r.le}/${r.he}"), listOf(hold))
            }
        }
        val mine = terminals.filter { it[0] == port }
        for (t in mine) out += El("way", id(), mapOf("aeroway" to "terminal", "building" to "yes", "name" to t[1] as String),
            square(t[2] as Double, t[3] as Double, t[4] as Double), (0..4).map { id() })
        if (mine.isNotEmpty()) {
            // the apron around the terminals, a multipolygon whose outer ring is two open ways
            val la = mine.map { it[2] as Double }; val lo = mine.map { it[3] as Double }
            val d = 0.004
            val s = la.min() - d; val n = la.max() + d; val w = lo.min() - d; val e = lo.max() + d
            out += El("relation", id(), mapOf("type" to "multipolygon", "aeroway" to "apron"), emptyList(), members = listOf(
                El("way", id(), emptyMap(), listOf(s to w, n to w, n to e)), El("way", id(), emptyMap(), listOf(n to e, s to e, s to w))))
        }
        val ends = Sky.runways.filter { it.port == port }.flatMap { listOf(it.leLat to it.leLon, it.heLat to it.heLon) }
        val s = ends.minOf { it.first } - 0.005; val n = ends.maxOf { it.first } + 0.005
        val w = ends.minOf { it.second } - 0.006; val e = ends.maxOf { it.second } + 0.006
        out += El("way", id(), mapOf("aeroway" to "aerodrome", "icao" to port, "name" to Sky.ports.getValue(port).name),
            listOf(s to w, n to w, n to e, s to e, s to w), (0..4).map { id() })
        out
    }

    private fun square(lat: Double, lon: Double, halfM: Double): List<Pair<Double, Double>> {
        val c = lat to lon; val r = halfM / 1852 * Math.sqrt(2.0)
        val ring = listOf(45.0, 135.0, 225.0, 315.0).map { Sky.dest(c, it, r) }
        return ring + ring[0]
    }

    /** The `out geom` answer for a bbox (south, west, north, east). */
    fun overpass(bbox: DoubleArray): String = StubServer.json(mapOf(
        "version" to 0.6, "generator" to "Overpass API (local stand-in)",
        "osm3s" to mapOf("copyright" to "The data included in this document is from www.openstreetmap.org. The data is made available under ODbL."),
        "elements" to layouts.values.flatten().filter { it.inside(bbox) }.map { it.json() }))

    /** A published airport's diagram: its elements, gzipped. */
    fun diagram(ident: String): ByteArray? {
        if (ident !in published) return null
        val text = StubServer.json(mapOf("version" to 0.6, "elements" to layouts.getValue(ident).map { it.json() }))
        return ByteArrayOutputStream().also { o -> GZIPOutputStream(o).use { it.write(text.toByteArray()) } }.toByteArray()
    }

    /** The diagrams index: each published airport with the SHA-256 of its file, and the airports known to have none. */
    fun index(): String = StubServer.json(mapOf("airports" to Sky.ports.keys.associateWith { ident ->
        diagram(ident)?.let { mapOf("sha256" to "%064x".format(BigInteger(1, MessageDigest.getInstance("SHA-256").digest(it)))) }
            ?: if (ident in layouts) null else mapOf("empty" to true)
    }.filterValues { it != null }))
}
