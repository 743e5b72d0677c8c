package com.solnora.tower.data

import java.io.IOException

// A HTTP error response. retryAfter carries the response's Retry-After value,
// if any; null when absent.
class HttpError(val code: Int, val retryAfter: String? = null) :
    IOException("HTTP $code")
