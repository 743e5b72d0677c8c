package com.solnora.tower.data

import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.ceil

// The shared "get the aircraft around this point" step: try the primary feed first;
// if it is rate-limited, down or behind a temporary cooldown and a fallback is set,
// use the fallback instead. Permanent client errors (bad request …) don't fall
// through, another feed won't help.
//
// Without a fallback (`fallback` is null) this degrades to a plain limiter.get on
// the primary feed URL.
class AreaFetch(
    private val primary: String,
    private val fallback: String?,
    private val limiter: RateLimiter,
    private val fallbackLimiter: RateLimiter,
    private val get: suspend (String) -> String,
) {
    // Which feed served the most recent successful fetch.
    @Volatile var lastSource: String? = null
        private set

    // Aircraft around point at radiusNm, from the primary feed, or the fallback if
    // the primary is rate-limited/down.
    suspend fun around(lat: Double, lon: Double, radiusNm: Int): List<Aircraft> =
        either(primaryUrl(lat, lon, radiusNm), lat, lon, radiusNm)

    // Aircraft inside a known circle (lat,lon,radiusNm), from the primary feed, or
    // the fallback, when the caller already has a ready query URL. The fallback is
    // addressed by a plain dist radius, so a circle is passed as its centre +
    // ceil(radius).
    suspend fun circle(
        url: String, lat: Double, lon: Double, radiusNm: Double,
    ): List<Aircraft> = either(url, lat, lon, ceil(radiusNm).toInt())

    // Run url on the primary, falling back to fallbackUrl(lat, lon, distNm) on
    // rate-limit/server/network errors. A failed fallback rethrows the primary's
    // error rather than the fallback's, so a caller branching on RateLimited keeps
    // treating that as a transient cooldown; the fallback's error is thrown only
    // when the primary was skipped. Coroutine cancellation always propagates
    // immediately. A primary limiter that's in a backoff window fails over
    // instantly without hitting the network when a fallback is set.
    private suspend fun either(
        url: String, lat: Double, lon: Double, distNm: Int,
    ): List<Aircraft> {
        var primaryErr: Exception? = null
        // The primary is skipped only while its limiter is in backoff and a fallback exists. With
        // no fallback it is always tried, so its own error reaches the caller.
        if (limiter.pausedForMs() == 0L || fallback == null) {
            try {
                val body = limiter.get(url, get)
                // Parsing sits inside the try, so a body that fails to parse also fails over to
                // the fallback.
                val list = AdsbParse.list(body)
                // Set only after parsing succeeds, so lastSource never names a feed whose reply
                // was unusable.
                lastSource = "adsb.lol"
                return list
            } catch (e: CancellationException) {
                // Rethrown before the general Exception catch, which would otherwise swallow
                // cancellation as a feed failure.
                throw e
            } catch (e: HttpError) {
                // A permanent client error (bad request/auth) means another feed
                // won't help, surface it rather than silently masking it on the
                // fallback. Rate-limit/timeout/server/network errors fall through.
                if (e.code in 400..499 && e.code != 429) throw e
                primaryErr = e
            } catch (e: Exception) {
                primaryErr = e
            }
        }
        if (fallback == null) throw (primaryErr ?: RateLimited(limiter.pausedForMs()))
        try {
            val fbody = fallbackLimiter.get(fallbackUrl(lat, lon, distNm), get)
            val list = AdsbParse.list(fbody)
            lastSource = "adsb.fi"
            return list
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (primaryErr == null) primaryErr = e
        }
        throw (primaryErr ?: RateLimited(limiter.pausedForMs()))
    }

    /**
     * The radius is clamped to 1..250 nm, e.g. 0 -> 1 and 400 -> 250. Locale.US keeps a dot
     * decimal separator, so 51.5 formats as "51.5000" in any device locale.
     */
    fun primaryUrl(lat: Double, lon: Double, radiusNm: Int): String = String.format(
        Locale.US, "%s/v2/point/%.4f/%.4f/%d", primary, lat, lon, radiusNm.coerceIn(1, 250),
    )

    fun fallbackUrl(lat: Double, lon: Double, radiusNm: Int): String = String.format(
        Locale.US, "%s/v2/lat/%.4f/lon/%.4f/dist/%d", fallback, lat, lon, radiusNm.coerceIn(1, 250),
    )
}
