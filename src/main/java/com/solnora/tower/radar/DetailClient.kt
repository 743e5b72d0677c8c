package com.solnora.tower.radar

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.solnora.tower.data.HttpError
import com.solnora.tower.data.Net
import com.solnora.tower.data.RateLimiter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.util.Locale

// On-demand aircraft details for the detail sheet: planespotters photos and
// thumbnails, adsbdb routes and adsb.im route legs. Each lookup is cached in
// memory and paced through a rate limiter.
class DetailClient(
    private val spotters: String = "https://api.planespotters.net/pub/photos",
    private val adsbdb: String = "https://api.adsbdb.com/v0",
    internal val routeset: String = "https://adsb.im/api/0/routeset",
) {
    // 1 s between network hits per service.
    private val photoGate: RateLimiter = RateLimiter(1_000L, 0L)
    private val routeGate: RateLimiter = RateLimiter(1_000L, 0L)

    // hex -> resolved photo (null = no photo).
    private val photos = HashMap<String, PhotoInfo?>()

    // callsign -> resolved route (null = no route).
    private val routes = HashMap<String, RouteInfo?>()

    // Decoded thumbnails, a small access-ordered LRU capped at 12 entries.
    private val images = object : LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        // Because the map is access-ordered, even a plain get reorders entries, so every read also
        // has to hold the lock. Eviction runs after each insert, dropping the least recently used
        // entry once a 13th is added.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Bitmap>?) = size > 12
    }

    // callsign -> route legs from the routeset endpoint.
    private val legGate: RateLimiter = RateLimiter(1_000L, 0L)
    private val legs = HashMap<String, List<RouteInfo>?>()

    // GET through [gate], treating 404 as "no such thing" (null body) rather
    // than an exception; other HTTP errors are rethrown. Runs on Dispatchers.IO.
    private suspend fun getOr404(gate: RateLimiter, url: String): String? =
        withContext(Dispatchers.IO) {
            try {
                gate.get(url, { Net.get(it) })
            } catch (e: HttpError) {
                if (e.code == 404) null else throw e
            }
        }

    // The decoded image at [src], or null on a non-success response or an
    // undecodable body. Decoded bitmaps are cached.
    suspend fun image(src: String): Bitmap? = withContext(Dispatchers.IO) {
        // The lock is not held during the download, so concurrent calls for the same src may each
        // fetch it; the later put replaces the earlier bitmap.
        synchronized(images) { images[src] }?.let { return@withContext it }
        val req = Request.Builder().url(src).build()
        // execute() blocks, which is why this runs on Dispatchers.IO; use closes the response on
        // every exit, including the early null return.
        val bytes = Net.http.newCall(req).execute().use { r ->
            if (!r.isSuccessful) return@withContext null
            r.body?.bytes()
        } ?: return@withContext null
        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@withContext null
        synchronized(images) { images[src] = bmp }
        bmp
    }

    // planespotters lookup by ICAO hex, falling back to the registration when
    // the hex yields no photo and [registration] isn't blank. The result,
    // including null, is cached per hex.
    suspend fun photo(hex: String, registration: String): PhotoInfo? {
        // Lowercasing makes "4CA1B2" and "4ca1b2" share one cache entry.
        val key = hex.lowercase()
        // Uses a membership test rather than a null check, so a cached "no photo" counts as a hit
        // and is not refetched.
        synchronized(photos) { if (key in photos) return photos[key] }
        val photo = getOr404(photoGate, "$spotters/hex/$key")
            ?.let { DetailParse.photo(it) }
            ?: registration.takeIf { it.isNotBlank() }
                ?.let { getOr404(photoGate, "$spotters/reg/${it.trim().uppercase()}") }
                ?.let { DetailParse.photo(it) }
        synchronized(photos) { photos[key] = photo }
        return photo
    }

    // adsbdb lookup for a flight's callsign. null for callsigns shorter than
    // three characters or without a digit; a 404 is cached as null.
    suspend fun route(callsign: String): RouteInfo? {
        val cs = callsign.trim().uppercase()
        // "BA" (too short) and "EZY" (no digit) are rejected, while "EZY12" passes.
        if (cs.length < 3 || !cs.any { it.isDigit() }) return null
        synchronized(routes) { if (cs in routes) return routes[cs] }
        val info = getOr404(routeGate, "$adsbdb/callsign/$cs")?.let { DetailParse.route(it) }
        synchronized(routes) { routes[cs] = info }
        return info
    }

    // Every leg the routeset endpoint knows for [callsign], asked with the
    // aircraft's current position. Empty for callsigns shorter than three
    // characters or without a digit, and on a 404 (which is not cached).
    suspend fun routeLegs(callsign: String, lat: Double, lng: Double): List<RouteInfo> {
        val cs = callsign.trim().uppercase()
        if (cs.length < 3 || !cs.any { it.isDigit() }) return emptyList()
        synchronized(legs) { legs[cs] }?.let { return it }
        // Locale.US keeps the decimal separator a dot so the body stays valid JSON; %.4f rounds
        // 51.47002 to 51.4700.
        val body = String.format(
            Locale.US,
            """{"planes":[{"callsign":"%s","lat":%.4f,"lng":%.4f}]}""",
            cs, lat, lng,
        )
        // The rate-limiter key combines the endpoint and the callsign.
        val json = withContext(Dispatchers.IO) {
            try {
                legGate.get("$routeset#$cs", { Net.postJson(routeset, body) })
            } catch (e: HttpError) {
                if (e.code == 404) null else throw e
            }
        } ?: return emptyList()
        val resolved = DetailParse.routeset(json, cs)
        synchronized(legs) { legs[cs] = resolved }
        return resolved
    }
}
