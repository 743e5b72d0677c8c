/*
 * Drives RateLimiter with a fake clock. The wait callback records each requested sleep and
 * advances now by that amount, so gaps are checked without real sleeping. The get helper returns
 * either the body or the thrown exception, which lets the tests assert on RateLimited and
 * HttpError values.
 */
package com.solnora.tower.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class RateLimiterTest {
    private var now = 100_000L
    private val waits = mutableListOf<Long>()
    private val fetched = mutableListOf<String>()
    private val limiter = RateLimiter(minGapMs = 1_500, dedupeMs = 3_000, clock = { now })

    private fun get(url: String, error: HttpError? = null): Any = runCatching {
        runBlocking {
            limiter.get(url, { fetched += it; if (error != null) throw error; "body $it" }, { waits += it; now += it })
        }
    }.fold({ it }, { it })

    @Test
    fun keepsGapAndAnswersRepeatsFromCache() {
        assertEquals("body a", get("a"))
        now += 500
        assertEquals("body b", get("b"))
        // b comes 500 ms after a, so the limiter waits the remaining 1000 ms of the 1500 ms gap.
        assertEquals(listOf(1_000L), waits)
        now += 2_000
        // b was fetched at 101 500; 2000 ms later it is inside the 3000 ms dedupe window and is
        // served from cache, and at exactly 3000 ms it is fetched again.
        assertEquals("body b", get("b"))
        assertEquals(listOf("a", "b"), fetched)
        now += 1_000
        get("b")
        assertEquals(listOf("a", "b", "b"), fetched)
    }

    @Test
    fun backsOffOn429And5xxHonouringRetryAfter() {
        // A 429 with Retry-After 120 pauses for 120 000 ms, and 60 s later a call is refused with
        // 60 000 ms left and no fetch.
        assertEquals(120_000L, (get("a", HttpError(429, "120")) as RateLimited).waitMs)
        now += 60_000
        assertEquals(60_000L, (get("a") as RateLimited).waitMs)
        assertEquals(1, fetched.size)
        now += 60_000
        // A 503 without Retry-After pauses for 30 000 ms; afterwards a 404 is thrown through as
        // HttpError and does not block the next call.
        assertEquals(30_000L, (get("a", HttpError(503)) as RateLimited).waitMs)
        now += 30_000
        assertEquals(404, (get("a", HttpError(404)) as HttpError).code)
        assertEquals("body a", get("a"))
        now += 5_000
        assertEquals(RateLimiter.MIN_BACKOFF_MS, (get("b", HttpError(500)) as RateLimited).waitMs)

        now += 20_000
        // Paused durations are clamped: 5 s comes back as MIN_BACKOFF_MS, and 3600 s as twice
        // MAX_BACKOFF_MS.
        limiter.notePause("5")
        assertEquals(RateLimiter.MIN_BACKOFF_MS, limiter.pausedForMs())
        limiter.notePause(null)
        limiter.notePause("3600")
        assertEquals(2 * RateLimiter.MAX_BACKOFF_MS, limiter.pausedForMs())
    }
}
