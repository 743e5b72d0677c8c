package com.solnora.tower.alerts

/** Plain-language meaning of the special squawk codes. */
object Squawk {
    /**
     * Any other code falls back to "Squawk <code>".
     */
    fun meaning(code: String): String = when (code) {
        "7700" -> "General emergency"
        "7600" -> "Radio failure"
        "7500" -> "Hijack code"
        else   -> "Squawk $code"
    }
}
