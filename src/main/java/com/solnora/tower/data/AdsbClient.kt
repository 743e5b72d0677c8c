package com.solnora.tower.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.util.Locale

/** Client for the adsb.lol API. No API key. */
class AdsbClient(
    private val base: String = "https://api.adsb.lol",
    private val globe: String = "https://adsb.lol",
    /**
     * Optional secondary feed used by searches and area scans. Auto-derived
     * as `https://opendata.adsb.fi/api` when [base] is the default adsb.lol
     * URL, null otherwise.
     */
    private val fallback: String? =
        if (base == "https://api.adsb.lol") "https://opendata.adsb.fi/api" else null,
) {
    /**
     * This one limiter is shared by fetch(), search and area, so all base-host calls count against
     * one budget.
     */
    val limiter = RateLimiter()
    // Separate limiter for trace fetches, which go to the [globe] host.
    val traceLimiter = RateLimiter()

    /** Shared network loop for the three /v2/{callsign,hex,reg} lookups. */
    private val search = SearchFetch(base, fallback, limiter, { u -> withContext(Dispatchers.IO) { Net.get(u) } })

    /** Slower limiter (1100 ms) handed to [area] alongside [limiter]. */
    val fallbackLimiter = RateLimiter(1100L)

    /** Round-circle scans: lat/lon/dist + point. */
    private val area = AreaFetch(base, fallback, limiter, fallbackLimiter) { u ->
        withContext(Dispatchers.IO) { Net.get(u) }
    }

    /** True when a secondary feed is configured. */
    val hasFallback: Boolean get() = fallback != null

    /** Source label that served the most recent [around] / [circle] call. */
    val lastAreaSource: String? get() = area.lastSource

    private suspend fun fetch(url: String): String = withContext(Dispatchers.IO) {
        limiter.get(url, { u -> Net.get(u) })
    }

    /** Recorded track of one aircraft from the globe trace files. */
    @Throws(JSONException::class)
    suspend fun trace(hex: String, full: Boolean = true): Trace? {
        // Lowercasing keeps the shard and file name consistent whatever case the caller passes.
        val lower = hex.lowercase()
        // The shard directory is the last two hex characters, so "A1B2C3" gives "c3". A
        // one-character hex uses itself as the shard.
        val shard = lower.takeLast(2)
        val suffix = if (full) "full" else "recent"
        val url = "$globe/data/traces/$shard/trace_${suffix}_$lower.json"
        // This uses traceLimiter instead of fetch(), because trace files come from the globe host.
        val body = withContext(Dispatchers.IO) { traceLimiter.get(url, { u -> Net.get(u) }) }
        return AdsbParse.trace(body)
    }

    /** Aircraft within [radiusNm] of a point. */
    suspend fun around(lat: Double, lon: Double, radiusNm: Int): List<Aircraft> =
        withContext(Dispatchers.IO) { area.around(lat, lon, radiusNm) }

    /** Aircraft matching a callsign. */
    suspend fun byCallsign(query: String): List<Aircraft> {
        // Spaces and punctuation are dropped, so "ba 123" becomes "BA123". An all-symbol query
        // leaves an empty segment.
        val clean = query.uppercase()
            .filter { it.isLetterOrDigit() }
        return search.lookup("/v2/callsign/$clean", "/v2/callsign/$clean")
    }

    /** Aircraft by hex code. */
    suspend fun byHex(hex: String): List<Aircraft> {
        val clean = hex.lowercase().filter { it.isLetterOrDigit() }
        return search.lookup("/v2/hex/$clean", "/v2/hex/$clean")
    }

    /** Registration (tail number) lookup. */
    suspend fun byReg(reg: String): List<Aircraft> {
        // Hyphens are kept here, unlike the callsign and hex filters.
        val clean = reg.uppercase().filter { it.isLetterOrDigit() || it == '-' }
        return search.lookup("/v2/reg/$clean", "/v2/registration/$clean")
    }

    /**
     * Round-circle scan via the `/v2/lat/.../dist/...` endpoint.
     * Returns aircraft within [radiusNm] nautical miles of [lat]/[lon].
     */
    suspend fun circle(lat: Double, lon: Double, radiusNm: Double): List<Aircraft> =
        withContext(Dispatchers.IO) {
            area.circle(circleUrl(lat, lon, radiusNm), lat, lon, radiusNm)
        }

    /**
     * Build the round-circle URL the way [circle] does. Coordinates are
     * emitted with three decimals.
     */
    fun circleUrl(lat: Double, lon: Double, radiusNm: Double): String {
        // Latitude is clamped to ±85 before formatting, so out-of-range input still yields a valid
        // URL.
        val cleanLat = lat.coerceIn(-85.0, 85.0)
        // Normalise lon into the [-180, 180) range.
        val cleanLon = (lon + 540.0) % 360.0 - 180.0
        // The radius is truncated, then clamped, so 0.4 becomes 1 and 2000.7 becomes 1500.
        val r = radiusNm.toInt().coerceIn(1, 1500)
        // Locale.US keeps '.' as the decimal separator so the path stays parseable in any device
        // locale. For example, lon 190 normalises to (730 % 360) - 180 = -170.
        return String.format(Locale.US, "%s/v2/lat/%.3f/lon/%.3f/dist/%d", base, cleanLat, cleanLon, r)
    }

    /** Single aircraft by hex code, fetched directly from [base]. */
    suspend fun hex(hex: String): Aircraft? {
        val clean = hex.lowercase().filter { it.isLetterOrDigit() }
        val body = fetch(String.format(Locale.US, "%s/v2/hex/%s", base, clean))
        // This is null when the response lists no aircraft.
        return AdsbParse.list(body, 120.0).firstOrNull()
    }

    /** Aircraft broadcasting a squawk. */
    suspend fun squawk(squawk: String): List<Aircraft> {
        val body = fetch("$base/v2/sqk/$squawk")
        return AdsbParse.list(body)
    }
}
