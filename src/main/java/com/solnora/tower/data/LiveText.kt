package com.solnora.tower.data

/**
 * The words shown while the live-ATC feed has not answered.
 */
object LiveText {

    /** A refresh that failed says HOW it failed and what it is going to do about
     *  it. A rate limit gets an exact countdown. */
    fun error(e: Exception, rateLimitMs: Long): String {
        if (e !is RateLimited && rateLimitMs <= 0L) return when (e) {
            is HttpError -> "Live data paused (server error ${e.code}), retrying."
            else -> "Live data paused (no connection?), retrying."
        }
        // The longer wait wins: window 5000 ms and waitMs 12000 ms show "12 s".
        val wait = maxOf(rateLimitMs, (e as? RateLimited)?.waitMs ?: 0L)
        return "Live data paused, retrying in ${secs(wait)}."
    }

    /** Both live traffic fetches failed; a rate limit gets a countdown capped at
     *  one minute. */
    fun bothFailed(e: Exception, rateLimitMs: Long): String {
        // e is not used; only the window decides the wording.
        if (rateLimitMs > 0L) {
            val w = if (rateLimitMs > 60_000L) 60_000L else rateLimitMs
            return "Live data paused: couldn't reach the live traffic servers. Retrying in ${secs(w)}."
        }
        return "Live data paused: couldn't reach the live traffic servers. Check your connection."
    }

    fun secs(ms: Long): String {
        // Rounds up: 1001 ms → 2 s; 0 ms still shows 1 s.
        val s = (ms + 999) / 1000
        val shown = if (s < 1) 1L else s
        // 89 s stays in seconds; 90 s → (90+59)/60 = 2 min; 150 s → 3 min.
        return if (shown < 90) "$shown s" else "${(shown + 59) / 60} min"
    }
}
