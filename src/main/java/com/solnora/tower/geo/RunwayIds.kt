package com.solnora.tower.geo

/** Parsing of runway designators. */
object RunwayIds {
    /** The leading number of a runway id such as "14L", or null unless it is
     * in 1..36. */
    fun number(id: String): Int? =
        id.takeWhile { it.isDigit() }.toIntOrNull()?.takeIf { it in 1..36 }

    /** Split a "low/high" (09/27, 09L-27R) pair, ignoring spaces; null unless
     *  there are exactly two non-empty parts. */
    fun split(ref: String): Pair<String, String>? =
        ref.replace(" ", "").split('/', '-').takeIf { it.size == 2 && it[0].isNotEmpty() && it[1].isNotEmpty() }
            ?.let { it[0] to it[1] }
}
