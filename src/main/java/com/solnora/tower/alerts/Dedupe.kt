package com.solnora.tower.alerts

import java.util.HashMap

/** Suppresses repeats of the same key within [quietMs]. */
class Dedupe(private val quietMs: Long = 6L * 60 * 60 * 1000) {
    val seen = HashMap<String, Long>()

    fun fresh(key: String, now: Long): Boolean {
        // Because the test is a strict >, a key seen exactly quietMs ago is still suppressed.
        seen.entries.removeIf { now - it.value > quietMs }
        if (seen.containsKey(key)) return false
        seen[key] = now
        return true
    }
}
