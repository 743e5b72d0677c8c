// Local stand-in for every server Tower calls, for tests and the start command: the ADS-B feeds
// (api.adsb.lol, opendata.adsb.fi), adsb.lol traces, api.adsbdb.com and adsb.im routes,
// planespotters photos and thumbnails, the three Overpass interpreters, the diagrams server and the
// OpenFreeMap / CARTO basemap styles, TileJSON and tiles. start() serves on 127.0.0.1 at a free port
// and returns the base URL for the `tower.server` property; the first path segment of a request
// names the original host. Answers are computed from Sky and Osm.
package com.solnora.tower.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.imageio.ImageIO

object StubServer {
    class Reply(val code: Int, val type: String, val body: ByteArray, val headers: Map<String, String> = emptyMap())

    private var server: HttpServer? = null
    // host -> (requests still to refuse, Retry-After seconds)
    private val throttled = ConcurrentHashMap<String, Pair<Int, Int>>()

    /** Starts the stand-in (once) and returns its base URL, e.g. http://127.0.0.1:40123. */
    @Synchronized
    fun start(): String {
        val s = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
            it.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            it.createContext("/") { ex -> handle(ex) }
            it.start()
            server = it
        }
        return "http://127.0.0.1:${s.address.port}"
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Moves the stand-in's clock (where its aircraft are, the feeds' times) this many ms ahead of the real one. */
    @Volatile var aheadMs = 0L

    /** The next [times] requests to [host] (e.g. "api.adsb.lol") answer 429 with Retry-After [retryAfterSec]. */
    fun throttle(host: String, times: Int = 1, retryAfterSec: Int = 30) {
        throttled[host] = times to retryAfterSec
    }

    private fun handle(ex: HttpExchange) {
        val r = try {
            val parts = ex.requestURI.path.removePrefix("/").split("/", limit = 2)
            val host = parts[0]
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val (left, wait) = throttled[host] ?: (0 to 0)
            if (left > 0) {
                throttled[host] = left - 1 to wait
                text(429, "rate limited", mapOf("Retry-After" to "$wait"))
            } else route(host, "/" + parts.getOrElse(1) { "" }, ex.requestMethod, body)
        } catch (e: Exception) {
            text(500, e.toString())
        }
        r.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.responseHeaders.add("Content-Type", r.type)
        ex.sendResponseHeaders(r.code, if (r.body.isEmpty()) -1 else r.body.size.toLong())
        ex.responseBody.use { it.write(r.body) }
    }

    private fun route(host: String, path: String, method: String, body: String): Reply {
        val seg = path.removePrefix("/").split("/")
        val now = System.currentTimeMillis() + aheadMs
        return when (host) {
            "api.adsb.lol" -> feed(seg, now)
            "opendata.adsb.fi" -> if (seg[0] == "api") feed(seg.drop(1), now) else notFound()
            "adsb.lol" -> trace(seg, now)
            "api.adsbdb.com" -> if (seg.size == 3 && seg[0] == "v0" && seg[1] == "callsign") adsbdb(seg[2]) else notFound()
            "adsb.im" -> if (method == "POST" && path == "/api/0/routeset") routeset(body) else notFound()
            "api.planespotters.net" -> photos(seg)
            "t.plnspttrs.net" -> image(seg.last())
            "overpass-api.de", "overpass.kumi.systems", "maps.mail.ru" ->
                if (path.endsWith("/api/interpreter")) overpass(method, body) else notFound()
            "diagrams.example" -> diagrams(path)
            else -> basemap("$host$path")
        }
    }

    // ADS-B feed: /v2/point, /v2/lat/../lon/../dist, /v2/callsign, /v2/hex, /v2/reg, /v2/registration, /v2/sqk
    private fun feed(seg: List<String>, now: Long): Reply {
        if (seg.size < 3 || seg[0] != "v2") return notFound()
        val key = seg[2]
        val list = when {
            seg[1] == "point" && seg.size == 5 -> near(seg[2], seg[3], seg[4], now) ?: return text(400, "bad point")
            seg[1] == "lat" && seg.size == 7 && seg[3] == "lon" && seg[5] == "dist" ->
                near(seg[2], seg[4], seg[6], now) ?: return text(400, "bad circle")
            seg.size != 3 -> return notFound()
            seg[1] == "callsign" -> Sky.aircraft.filter { it.flight.equals(key, true) }
            seg[1] == "hex" -> Sky.aircraft.filter { it.hex.equals(key, true) }
            seg[1] == "reg" || seg[1] == "registration" -> Sky.aircraft.filter { it.reg.equals(key, true) }
            seg[1] == "sqk" -> Sky.aircraft.filter { it.squawk == key }
            else -> return notFound()
        }
        return ok(json(mapOf("ac" to list.map { aircraft(it, now) }, "ctime" to now, "msg" to "No error",
            "now" to now, "ptime" to 0, "total" to list.size)))
    }

    private fun near(lat: String, lon: String, nm: String, now: Long): List<Sky.Ac>? {
        val la = lat.toDoubleOrNull() ?: return null; val lo = lon.toDoubleOrNull() ?: return null
        val r = nm.toDoubleOrNull()?.coerceAtMost(250.0) ?: return null
        return Sky.aircraft.filter { ac -> ac.at(now).let { Sky.distNm(la, lo, it.lat, it.lon) <= r } }
    }

    private fun aircraft(ac: Sky.Ac, now: Long): Map<String, Any?> {
        val s = ac.at(now)
        val seen = (now % 1000) / 1000.0
        return linkedMapOf("hex" to ac.hex, "type" to "adsb_icao", "flight" to ac.flight.padEnd(8), "r" to ac.reg,
            "t" to ac.type, "alt_baro" to if (s.ground) "ground" else s.alt, "gs" to round(s.gs, 1),
            "track" to round(s.track, 2), "baro_rate" to if (s.ground) null else s.rate / 64 * 64,
            "squawk" to ac.squawk, "emergency" to if (ac.squawk == "7700") "general" else "none",
            "category" to when (ac.type) { "B77W", "B789", "B763" -> "A5"; "C172" -> "A1"; else -> "A3" },
            "lat" to round(s.lat, 6), "lon" to round(s.lon, 6), "nic" to 8, "seen_pos" to seen, "seen" to seen)
    }

    // Trace files: /data/traces/{last two hex digits}/trace_{full|recent}_{hex}.json, sampled from the track.
    private fun trace(seg: List<String>, now: Long): Reply {
        val m = Regex("trace_(full|recent)_([0-9a-f]+)\\.json").matchEntire(seg.last()) ?: return notFound()
        val hex = m.groupValues[2]
        if (seg.size != 4 || seg[0] != "data" || seg[1] != "traces" || seg[2] != hex.takeLast(2)) return notFound()
        val ac = Sky.aircraft.find { it.hex == hex } ?: return notFound()
        val full = m.groupValues[1] == "full"
        val spanMs = if (full) (2 * ac.lapSec * 1000).toLong() + 60_000 else 120_000L
        val step = if (full) 10_000L else 5_000L
        val start = now - spanMs
        var leg = Long.MIN_VALUE
        val rows = (start..now step step).map { t ->
            val s = ac.at(t)
            val newLeg = s.leg != leg
            leg = s.leg
            listOf(round((t - start) / 1000.0, 2), round(s.lat, 6), round(s.lon, 6), if (s.ground) "ground" else s.alt,
                round(s.gs, 1), round(s.track, 1), if (newLeg) 2 else 0, if (s.ground) null else s.rate,
                if (newLeg) mapOf("flight" to ac.flight.padEnd(8), "squawk" to ac.squawk) else null)
        }
        return ok(json(mapOf("icao" to ac.hex, "r" to ac.reg, "t" to ac.type, "dbFlags" to 0,
            "timestamp" to start / 1000.0, "trace" to rows)))
    }

    private fun port(icao: String): Map<String, Any?> = Sky.ports.getValue(icao).let {
        mapOf("country_iso_name" to if (icao.startsWith("K")) "US" else "GB", "elevation" to it.elev,
            "iata_code" to it.iata, "icao_code" to it.icao, "latitude" to it.lat, "longitude" to it.lon,
            "municipality" to it.city, "name" to it.name)
    }

    // adsbdb: the first and last stop of a known flight, 404 for others.
    private fun adsbdb(cs: String): Reply {
        val stops = Sky.flights[cs.uppercase()] ?: return Reply(404, JSON, json(mapOf("response" to "unknown callsign")).toByteArray())
        val code = cs.uppercase().take(3)
        return ok(json(mapOf("response" to mapOf("flightroute" to mapOf(
            "callsign" to cs.uppercase(), "callsign_icao" to cs.uppercase(),
            "airline" to mapOf("name" to Sky.airlines[code], "icao" to code),
            "origin" to port(stops.first()), "destination" to port(stops.last()))))))
    }

    // adsb.im routeset: one entry per plane asked for, with every stop of known flights.
    private fun routeset(body: String): Reply {
        val asked = Regex("\"callsign\"\\s*:\\s*\"([^\"]*)\"").findAll(body).map { it.groupValues[1] }.toList()
        return ok(json(asked.map { cs ->
            val stops = Sky.flights[cs.uppercase()].orEmpty()
            mapOf("callsign" to cs, "airport_codes" to stops.joinToString("-").ifEmpty { "unknown" },
                "_airport_codes_iata" to stops.joinToString("-") { Sky.ports.getValue(it).iata }.ifEmpty { "unknown" },
                "_airports" to stops.map { Sky.ports.getValue(it) }.map {
                    mapOf("iata" to it.iata, "icao" to it.icao, "name" to it.name, "location" to it.city,
                        "lat" to it.lat, "lon" to it.lon, "alt_feet" to it.elev)
                }, "plausible" to stops.isNotEmpty())
        }))
    }

    // planespotters: /pub/photos/hex/{hex} and /pub/photos/reg/{reg}; an empty list when there is no photo.
    private fun photos(seg: List<String>): Reply {
        if (seg.size != 4 || seg[0] != "pub" || seg[1] != "photos") return notFound()
        val ac = when (seg[2]) {
            "hex" -> Sky.aircraft.find { it.hex.equals(seg[3], true) }
            "reg" -> Sky.aircraft.find { it.reg.equals(seg[3], true) }
            else -> return notFound()
        }
        val by = ac?.let { Sky.photographer(it) }
        val photos = if (ac == null || by == null) emptyList() else {
            val id = ac.hex.toInt(16) % 1_000_000 + 1_000_000
            val src = "https://t.plnspttrs.net/$id/${ac.hex}_280.png"
            listOf(mapOf("id" to "$id", "thumbnail" to mapOf("src" to src, "size" to mapOf("width" to 210, "height" to 140)),
                "thumbnail_large" to mapOf("src" to src, "size" to mapOf("width" to 420, "height" to 280)),
                "link" to "https://www.planespotters.net/photo/$id/${ac.reg.lowercase()}", "photographer" to by))
        }
        return ok(json(mapOf("photos" to photos)))
    }

    // The thumbnail: a small PNG drawn from the aircraft (sky, ground, a fuselage in a colour of its airline).
    private fun image(file: String): Reply {
        val ac = Sky.aircraft.find { file == "${it.hex}_280.png" } ?: return notFound()
        val img = BufferedImage(420, 280, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(0x9CC8EE); g.fillRect(0, 0, 420, 280)
        g.color = Color(0x5E6B5A); g.fillRect(0, 220, 420, 60)
        g.color = Color(ac.flight.take(3).hashCode() and 0xFFFFFF)
        g.fillRoundRect(60, 130, 300, 36, 30, 30); g.fillRect(300, 90, 30, 50)
        g.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return Reply(200, "image/png", out.toByteArray())
    }

    // Overpass: the form field `data` carries the query and its [bbox:s,w,n,e].
    private fun overpass(method: String, body: String): Reply {
        val q = body.split("&").firstOrNull { it.startsWith("data=") }?.let { URLDecoder.decode(it.drop(5), "UTF-8") }
        // Only a POST carrying a data form field gets an answer here; a GET that passes the query
        // as a data URL parameter is answered 400, while a real Overpass interpreter also takes
        // queries by GET.
        if (method != "POST" || q == null) return text(400, "Error: no query")
        val b = Regex("\\[bbox:([^\\]]+)]").find(q)?.groupValues?.get(1)?.split(",")?.mapNotNull { it.toDoubleOrNull() }
        if (b == null || b.size != 4) return text(400, "Error: no bbox")
        // Only the bbox is read from the query: every element with a point inside the box comes
        // back, whatever the query asks for, while a real Overpass interpreter runs the whole
        // query and returns only what it selects.
        return ok(Osm.overpass(b.toDoubleArray()))
    }

    private fun diagrams(path: String): Reply {
        if (path == "/index.json") return ok(Osm.index())
        val ident = Regex("/d/([A-Z0-9]+)\\.json\\.gz").matchEntire(path)?.groupValues?.get(1) ?: return notFound()
        return Osm.diagram(ident)?.let { Reply(200, "application/gzip", it) } ?: notFound()
    }

    // Basemaps: a style names its vector source's TileJSON, which names the tile template.
    private class Style(val url: String, val name: String, val dark: Boolean, val source: String, val tilejson: String)
    private class TileSet(val tilejson: String, val template: String, val maxzoom: Int)

    private const val OFM = "tiles.openfreemap.org"
    private const val CARTO = "https://tiles.basemaps.cartocdn.com/vector/carto.streets/v1/tiles.json"
    private val styles = listOf(
        Style("$OFM/styles/positron", "Positron", false, "openmaptiles", "https://$OFM/planet"),
        Style("$OFM/styles/dark", "Dark", true, "openmaptiles", "https://$OFM/planet"),
        Style("basemaps.cartocdn.com/gl/positron-gl-style/style.json", "Positron", false, "carto", CARTO),
        Style("basemaps.cartocdn.com/gl/dark-matter-gl-style/style.json", "Dark Matter", true, "carto", CARTO),
    )
    private val tileSets = listOf(
        TileSet("https://$OFM/planet", "https://$OFM/planet/20251210_001001_pt/{z}/{x}/{y}.pbf", 14),
        TileSet(CARTO, "https://tiles-a.basemaps.cartocdn.com/vectortiles/carto.streets/v1/{z}/{x}/{y}.mvt", 14),
    )
    private val layers = listOf("water", "landuse", "transportation")

    private fun basemap(url: String): Reply {
        styles.find { it.url == url }?.let { s ->
            val c = if (s.dark) listOf("#0e0e0e", "#1b2838", "#202020", "#3a3a3a") else listOf("#fafaf8", "#c4dff6", "#eef0ea", "#ffffff")
            // The style holds just a background and three flat layers, one per entry of layers,
            // while the real OpenFreeMap and CARTO styles define many more layers.
            return ok(json(mapOf("version" to 8, "name" to s.name,
                "sources" to mapOf(s.source to mapOf("type" to "vector", "url" to s.tilejson)),
                "layers" to listOf(mapOf("id" to "background", "type" to "background", "paint" to mapOf("background-color" to c[0]))) +
                    layers.mapIndexed { i, l ->
                        mapOf("id" to l, "type" to if (l == "transportation") "line" else "fill", "source" to s.source,
                            "source-layer" to l, "paint" to mapOf((if (l == "transportation") "line-color" else "fill-color") to c[i + 1]))
                    })))
        }
        tileSets.find { it.tilejson == "https://$url" }?.let { t ->
            return ok(json(mapOf("tilejson" to "3.0.0", "tiles" to listOf(t.template), "minzoom" to 0, "maxzoom" to t.maxzoom,
                "vector_layers" to layers.map { mapOf("id" to it) })))
        }
        for (t in tileSets) {
            val m = Regex(t.template.replace(".", "\\.").replace("{z}/{x}/{y}", "(\\d+)/(\\d+)/(\\d+)"))
                .matchEntire("https://$url") ?: continue
            val (z, x, y) = m.groupValues.drop(1).map { it.toInt() }
            if (z > t.maxzoom || x >= 1 shl z || y >= 1 shl z) return notFound()
            // Every tile within the zoom and x/y range gets the same empty vector tile, which
            // names the three layers but has no features, while the real OpenFreeMap and CARTO
            // tiles hold map data for that z/x/y.
            return Reply(200, "application/x-protobuf", mvt(layers))
        }
        return notFound()
    }

    // An empty vector tile holding the named layers: Tile.layers(3) { name(1), extent(5) = 4096, version(15) = 2 }.
    private fun mvt(names: List<String>): ByteArray = names.flatMap { n ->
        val layer = listOf(0x0a, n.length) + n.map { it.code } + listOf(0x28, 0x80, 0x20, 0x78, 0x02)
        listOf(0x1a, layer.size) + layer
    }.map { it.toByte() }.toByteArray()

    private const val JSON = "application/json"
    private fun ok(body: String) = Reply(200, JSON, body.toByteArray())
    private fun text(code: Int, msg: String, headers: Map<String, String> = emptyMap()) =
        Reply(code, "text/plain", msg.toByteArray(), headers)
    private fun notFound() = text(404, "Not Found")
    private fun round(v: Double, places: Int): Double = Math.pow(10.0, places.toDouble()).let { Math.round(v * it) / it }

    /** JSON text of maps, lists, strings, numbers, booleans and nulls. */
    fun json(v: Any?): String = when (v) {
        null -> "null"
        is String -> buildString {
            append('"')
            for (c in v) when {
                c == '"' || c == '\\' -> append('\\').append(c)
                c < ' ' -> append(String.format("\\u%04x", c.code))
                else -> append(c)
            }
            append('"')
        }
        is Double -> java.math.BigDecimal.valueOf(v).toPlainString()
        is Number, is Boolean -> v.toString()
        is Map<*, *> -> v.entries.joinToString(",", "{", "}") { json(it.key.toString()) + ":" + json(it.value) }
        is Iterable<*> -> v.joinToString(",", "[", "]") { json(it) }
        else -> json(v.toString())
    }
}
