package com.solnora.tower.data

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.GZIPInputStream

/**
 * The airport map layers (OpenStreetMap — taxiways, runways, gates, holding
 * points...). Bundled offline data is the baseline; fetched data is kept per
 * airport for a month so it can be reused later without the internet. Local
 * lookups never touch the network.
 */
class LayoutRepository(private val context: Context, private val server: String = SERVER) {

    companion object {
        /** Our app server that hosts ready-made diagram files (gzipped JSON). */
        const val SERVER = "https://diagrams.example"

        /** Collection date of the diagrams bundled with the app, used as their age. */
        const val BUNDLED_AT = 1794182400000L

        /**
         * Lowercase hex, two digits per byte (64 characters), so it compares directly with the
         * lowercased index value.
         */
        fun sha256(b: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(b)
                .joinToString("") { "%02x".format(it) }
    }

    /** Our server's index marks this airport as having no diagram. */
    class NoDiagram : IOException("no diagram")

    /**
     * One folder holds index.json, each fetched <ident>.json and any leftover .tmp files; created
     * on construction.
     */
    private val dir = File(context.filesDir, "osm").apply { mkdirs() }
    private val mem = HashMap<String, AirportLayout>()

    /** True when we have no map for this airport, or a fetched one is over 30 days
     *  old. Bundled/offline maps are never "stale" - they are the offline baseline. */
    fun isStale(ident: String): Boolean {
        val f = File(dir, "$ident.json")
        // The file's modification time is its fetch time: 30 days = 2,592,000,000 ms.
        if (f.exists()) return System.currentTimeMillis() - f.lastModified() > 30L * 24 * 60 * 60 * 1000
        // With no fetched file, a bundled airport still counts as fresh.
        return ident !in bundledIdents()
    }

    /**
     * Our server's index.json with a per-airport entry (`empty` verdict, `sha256`).
     * Refreshed at most once a day; kept on disk so it keeps working offline and
     * across restarts. null if we have never managed to retrieve it.
     */
    private fun index(): JSONObject? {
        val f = File(dir, "index.json")
        // A copy under a day old (86,400,000 ms) is used without touching the network.
        if (f.exists() && System.currentTimeMillis() - f.lastModified() < 24 * 60 * 60 * 1000L) {
            return runCatching { JSONObject(f.readText()) }.getOrNull()
        }
        // Only a body that parses as JSON overwrites the disk copy, so a bad answer never replaces
        // a good older index.
        runCatching { Net.get("$server/index.json", Net.quick) }.getOrNull()?.let {
            if (runCatching { JSONObject(it) }.isSuccess) {
                f.writeText(it)
                return JSONObject(it)
            }
        }
        // Network failed: fall back to an expired copy rather than nothing.
        return f.takeIf { it.exists() }?.let { runCatching { JSONObject(it.readText()) }.getOrNull() }
    }

    /**
     * Ready-made diagram from our server, if it has one. The stored bytes are
     * gzipped; we send "identity" Accept-Encoding and gunzip ourselves when the
     * body is gzip. SHA-256 is checked against index.json when it lists one.
     * Returns null when the server has nothing; throws NoDiagram when the index
     * marks the airport empty and HttpError for other failed answers.
     */
    fun fromServer(ident: String): String? {
        // entry is null when the index is unavailable or omits the airport; then neither the empty
        // verdict nor the hash check applies.
        val entry = index()?.optJSONObject("airports")?.optJSONObject(ident)
        // The server has already looked for a diagram and found none.
        if (entry != null && entry.optBoolean("empty")) throw NoDiagram()
        
        val response = Net.quick.newCall(
            Request.Builder().url("$server/d/$ident.json.gz")
                .header("Accept-Encoding", "identity").build()
        ).execute()
        val code = response.code
        // Closed by hand because the use block below is never reached on this path.
        if (code == 404) { response.close(); return null }
        val bytes = response.use { resp ->
            if (!resp.isSuccessful) throw HttpError(code)
            // Returning from inside the inline use block still closes the response.
            resp.body?.bytes() ?: return null
        }
        // Gzip magic bytes 1f 8b; anything else is taken as plain text.
        val isGzip = bytes.size > 2 && bytes[0] == 0x1f.toByte() && bytes[1] == 0x8b.toByte()
        val expected = entry?.optString("sha256").orEmpty()
        // The hash covers the stored gzip bytes, so it is checked only when they arrive still
        // compressed.
        if (isGzip && expected.isNotEmpty())
            if (sha256(bytes) != expected.lowercase()) throw IOException("diagram file damaged")
        val text = if (isGzip)
            GZIPInputStream(ByteArrayInputStream(bytes)).bufferedReader().readText()
        else String(bytes)
        // A body that is not a JSON object yields null, not an error.
        return text.takeIf { it.trim().startsWith("{") }
    }

    /** Local map for an airport: in-memory -> fetched cache -> bundled asset. */
    fun local(a: Airport): AirportLayout? = synchronized(this) {
        mem[a.ident]?.let { return it }
        val bbox = Overpass.bbox(a.lat, a.lon, a.type)
        // An unreadable cached file falls through to the bundled asset but stays on disk.
        var layout = File(dir, "${a.ident}.json").takeIf { it.exists() }?.let {
            runCatching { Overpass.parse(it.readText(), it.lastModified(), bbox) }.getOrNull()
        }
        if (layout == null) {
            bundled(a.ident)?.let { b ->
                layout = runCatching { Overpass.parse(b, BUNDLED_AT, bbox) }.getOrNull()
            }
        }
        // A miss is not remembered, so the next call looks at disk again.
        layout?.let { mem[a.ident] = it }
        layout
    }

    /** local(), then our server's ready-made diagram. Keeps whatever arrives like
     *  a fetched cache: isStale() treats it exactly like one. Runs on the IO dispatcher. */
    suspend fun localOrServer(a: Airport): AirportLayout? = withContext(Dispatchers.IO) {
        local(a)?.let { return@withContext it }
        // Any failure, NoDiagram included, just means no layout here.
        val remote = runCatching { fromServer(a.ident) }.getOrNull() ?: return@withContext null
        val bbox = Overpass.bbox(a.lat, a.lon, a.type)
        keep(a, remote, bbox)
    }

    /** Same as local(): in-memory, fetched or bundled layout. */
    fun cached(a: Airport): AirportLayout? = local(a)

    /** Fetch (or refresh) an airport's map and remember/cache it. Runs on the IO dispatcher. */
    suspend fun fetch(a: Airport, step: (String)->Unit = {}): AirportLayout = withContext(Dispatchers.IO) {
        val bbox = Overpass.bbox(a.lat, a.lon, a.type)
        step("Loading ${a.code} map")
        // Last failure from the OSM mirrors, reported if all of them fail.
        var lastError: Exception? = null

        // Our own server first; any failure other than NoDiagram falls through to the mirrors.
        val fromOurs = try {
            // NoDiagram escapes so the mirrors are never queried for an airport the index marks
            // empty.
            fromServer(a.ident)
        } catch (e: NoDiagram) {
            throw e
        } catch (e: Exception) {
            null
        }
        if (fromOurs != null) return@withContext keep(a, fromOurs, bbox)

        val q = Overpass.query(a.lat, a.lon, a.type)
        // Mirrors are tried in order; the first usable answer returns and the rest are skipped.
        Overpass.ENDPOINTS.forEachIndexed { i, server ->
            step(
                if (i == 0) "Loading ${a.code} map from OpenStreetMap"
                else "Loading ${a.code} map · trying server ${i + 1} of ${Overpass.ENDPOINTS.size}"
            )
            val response = try {
                Net.slow.newCall(
                    Request.Builder().url(server)
                        .post(FormBody.Builder().add("data", q).build()).build()
                ).execute()
            } catch (e: Exception) {
                lastError = e
                return@forEachIndexed
            }
            try {
                val body = response.use { resp ->
                    if (!resp.isSuccessful) throw HttpError(resp.code, resp.header("Retry-After"))
                    resp.body?.string() ?: throw IOException("empty answer")
                }
                // A mirror that answers with an error remark, or with a remark and
                // no elements, is treated as busy and the next mirror is tried.
                if (!body.trim().startsWith("{")) throw IOException("not JSON")
                val o = JSONObject(body)
                val remark = o.optString("remark")
                if (remark.contains("error", ignoreCase = true)
                    || (remark.isNotEmpty() && (o.optJSONArray("elements")?.length() ?: 0) == 0))
                    throw IOException("server busy")
                return@withContext keep(a, body, bbox)
            } catch (e: Exception) {
                lastError = e
            }
        }
        // With an empty ENDPOINTS list there is no lastError, hence the generic message.
        throw (lastError ?: IOException("map servers unavailable"))
    }

    /** Parse and make a fetched map current (memory + disk). Shared by every source. */
    private fun keep(ap: Airport, body: String, bbox: DoubleArray): AirportLayout {
        // Parsing first means an unusable body throws before anything is written.
        val layout = Overpass.parse(body, System.currentTimeMillis(), bbox)
        val f = File(dir, "${ap.ident}.json")
        // Written to a temp file then renamed, so a broken write never leaves a truncated
        // <ident>.json.
        File(dir, "${f.name}.tmp").apply { writeText(body) }.renameTo(f)
        // Only the map update takes the lock; parsing and disk work run outside it.
        synchronized(this) { mem[ap.ident] = layout }
        return layout
    }

    /**
     * Includes index.json and any .tmp files.
     */
    fun cacheBytes(): Long = dir.listFiles()?.sumOf { it.length() } ?: 0L

    fun clear() = synchronized(this) {
        // Also deletes index.json, so the next index() goes to the network.
        dir.listFiles()?.forEach { it.delete() }
        mem.clear()
    }

    @Volatile
    private var bundledIds: Set<String>? = null

    /** The map database compiled into the app (assets/diagrams/<IDENT>.dat, gzipped,
     *  carrying BUNDLED_AT as its age). */
    fun bundled(ident: String): String? {
        // Membership is checked first so a missing asset is never opened.
        if (ident !in bundledIdents()) return null
        return runCatching {
            GZIPInputStream(context.assets.open("diagrams/$ident.dat")).bufferedReader().use { it.readText() }
        }.getOrNull()
    }

    fun bundledIdents(): Set<String> = bundledIds ?: run {
        // A null listing becomes an empty set and is cached, so assets are listed at most once per
        // race.
        val ids = context.assets.list("diagrams")?.map { it.removeSuffix(".dat") }?.toSet() ?: emptySet()
        bundledIds = ids
        ids
    }
}
