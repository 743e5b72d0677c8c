package com.solnora.tower.data

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

/**
 * Track points for one aircraft, from [primary] first and then from [fallback],
 * with up to two attempts each. The primary is skipped while [RateLimiter] is
 * paused. An empty result from the primary moves on to the fallback. Throws
 * the last error, or [RateLimited] when nothing was tried or failed.
 */
class SearchFetch(
  private val primary: String,
  private val fallback: String?,
  private val limiter: RateLimiter,
  private val get: suspend (String) -> String,
  private val sleep: suspend (Long) -> Unit = { delay(it) },
) {
  suspend fun lookup(primaryPath: String, fallbackPath: String): List<Aircraft> {
    var emptyFromFallback = false
    var last: Exception? = null
    // While paused, the primary is never called; with no fallback, last stays null and RateLimited
    // is thrown.
    if (limiter.pausedForMs() == 0L) {
      for (attempt in 0 until 2) {
        try {
          val found = AdsbParse.list(get(primary + primaryPath), maxSeenSec = 300.0)
          if (found.isEmpty() && fallback != null) {
            // Remembered so a failing fallback still yields an empty list instead of its error.
            emptyFromFallback = true
            break
          }
          return found
        } catch (e: CancellationException) {
          throw e
        } catch (e: HttpError) {
          last = e
          if (e.code == 429) {
            // A 429 records the server's pause and skips the second primary attempt.
            limiter.notePause(e.retryAfter)
            break
          }
          // Other client errors won't succeed on retry; go to the fallback.
          if (e.code in 400..499) break
          if (attempt == 0) sleep(RETRY_MS)
        } catch (e: Exception) {
          last = e
          if (attempt == 0) sleep(RETRY_MS)
        }
      }
    }
    if (fallback != null) {
      for (attempt in 0 until 2) {
        try {
          return AdsbParse.list(get(fallback + fallbackPath), maxSeenSec = 300.0)
        } catch (e: CancellationException) {
          throw e
        } catch (e: HttpError) {
          last = e
          // Only 429 and non-4xx errors get a second try; after a 429 the wait is 1100 ms.
          if (e.code == 429 || e.code !in 400..499) {
            if (attempt == 0) sleep(if (e.code == 429) 1100 else RETRY_MS)
          } else break
        } catch (e: Exception) {
          last = e
          if (attempt == 0) sleep(RETRY_MS)
        }
      }
    }
    if (emptyFromFallback) return emptyList()
    throw last ?: RateLimited(limiter.pausedForMs())
  }

  companion object {
    const val RETRY_MS = 600L
  }
}
