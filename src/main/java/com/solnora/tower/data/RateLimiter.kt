package com.solnora.tower.data

import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Single shared throttle for every outbound HTTP call to an aggregator (adsb.lol, adsb.fi). Funnelling all
 * fetches through one instance gives us:
 *
 *  - a minimum gap between requests (no bursts),
 *  - exponential backoff on 429 / 5xx, honouring `Retry-After`,
 *  - request coalescing — a caller asking for the same URL within [dedupeMs] of the last successful fetch
 *    gets the cached body instead of a second network round-trip,
 *  - an explicit "paused until" wall-clock that [notePause] can extend.
 */
class RateLimiter(
    private val minGapMs: Long = 1_500,
    private val dedupeMs: Long = 3_000,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    private val mutex = Mutex()
    private var lastAt = 0L
    private var backoffMs = 0L
    // Volatile so that pausedForMs and notePause can read and write it without taking the mutex.
    @Volatile
    private var pausedUntil = 0L              // wall-clock; 0 = not paused
    private var lastUrl: String? = null
    private var lastBody: String? = null
    private var lastBodyAt = 0L

    /**
     * Forbid requests for the given `Retry-After` value (at least [MIN_BACKOFF_MS]). Extends an existing
     * pause; never shortens one.
     */
    fun notePause(retryAfterSeconds: String?) {
        // A missing or unparseable value still pauses for MIN_BACKOFF_MS; parsed values are
        // clamped to between 15 s and 10 min.
        val wait = retryAfterMs(retryAfterSeconds)
            ?.coerceAtLeast(MIN_BACKOFF_MS)
            ?.coerceAtMost(MAX_BACKOFF_MS * 2)
            ?: MIN_BACKOFF_MS
        val newPause = clock() + wait
        if (newPause > pausedUntil) pausedUntil = newPause
    }

    fun pausedForMs(): Long = maxOf(0L, pausedUntil - clock())

    /**
     * Run [fetch] for [url]. The [fetch] block receives the URL and must return the body or throw. [wait] is
     * used to sleep out the minimum gap between requests.
     */
    suspend fun get(
        url: String,
        fetch: suspend (String) -> String,
        wait: suspend (ms: Long) -> Unit = { delay(it) },
    ): String = mutex.withLock {
        val now = clock()
        // The cache check runs before the pause check, so a recent identical URL is answered even
        // while paused.
        if (url == lastUrl && lastBody != null && (now - lastBodyAt) < dedupeMs) return lastBody!!
        // Still inside a pause from a previous 429/5xx? Reject.
        val pauseLeft = pausedUntil - now
        if (pauseLeft > 0) throw RateLimited(pauseLeft)

        // The sleep happens while holding the lock, so concurrent callers queue and each one waits
        // out its own gap.
        val idle = lastAt + minGapMs - now
        if (idle > 0) wait(idle)
        // Stamped before the fetch, so failed requests also count toward the gap.
        lastAt = clock()
        try {
            val body = fetch(url)
            backoffMs = 0
            lastUrl = url
            lastBody = body
            lastBodyAt = clock()
            body
        } catch (e: HttpError) {
            if (e.code == 429 || e.code >= 500) {
                // Exponential backoff, reset on the next success.
                backoffMs = if (backoffMs == 0L) MIN_BACKOFF_MS else minOf(backoffMs * 2, MAX_BACKOFF_MS)
                val retryAfter = retryAfterMs(e.retryAfter)?.coerceAtMost(MAX_BACKOFF_MS * 2) ?: 0L
                // For example, a 30 s backoff with Retry-After "120" pauses for 120 s.
                pausedUntil = clock() + maxOf(backoffMs, retryAfter)
                throw RateLimited(pausedUntil - clock())
            }
            // Other HTTP errors leave the backoff and the pause untouched.
            throw e
        }
    }

    companion object {
        const val MIN_BACKOFF_MS = 15_000L
        const val MAX_BACKOFF_MS = 5 * 60_000L

        /**
         * Parses an HTTP `Retry-After` value (integer seconds or an HTTP-date) into milliseconds, or null
         * when absent/unparseable.
         */
        fun retryAfterMs(retryAfter: String?): Long? {
            val ra = retryAfter?.trim()?.takeIf { it.isNotBlank() } ?: return null
            ra.toLongOrNull()?.let { return it * 1000 }
            return runCatching {
                val date = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(ra)
                ((date?.time ?: return null) - System.currentTimeMillis()).coerceAtLeast(0)
            }.getOrNull()
        }
    }
}
