package com.solnora.tower.data

/**
 * One failed live-data refresh, fixed at the instant it happened rather than
 * judged later.
 */
data class LiveProblem(
    /** When the refresh failed. */
    val at: Long,
    /** Whether the failure counts as rate-limiting; derived once in [of]. */
    val rateLimited: Boolean,
    val code: Int? = null,
) {
    companion object {
        /**
         * Rate-limited if the exception says so, a rate-limit window is active, or HTTP 429; code
         * is kept only for HttpError.
         */
        fun of(e: Exception, at: Long, rateLimitMs: Long): LiveProblem =
            LiveProblem(at, e is RateLimited || rateLimitMs > 0L ||
                (e is HttpError && e.code == 429), (e as? HttpError)?.code)
    }
}
