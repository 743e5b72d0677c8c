/*
 * Builds a one-line share message for an aircraft: label, route codes and type, then a ground note
 * or the non-empty flight level and speed, ending with a link made from the cleaned hex.
 */
package com.solnora.tower.radar

import com.solnora.tower.data.Aircraft

object ShareText {
    /** Link for one aircraft (hex lowercased, alphanumerics only). */
    fun link(hex: String): String =
        "" +
            hex.lowercase().filter { it.isLetterOrDigit() }

    /** Share payload. `speed` is pre-formatted by the caller. */
    fun text(ac: Aircraft, route: RouteInfo?, typeName: String, flightLevel: String, speed: String): String {
        // Null parts drop out, so a missing route, or a type empty in both typeName and ac.type,
        // adds nothing to the head.
        val head = listOfNotNull(
            ac.label,
            route?.let { "${it.from.code}${it.to.code}" },
            typeName.ifEmpty { ac.type }.takeIf { it.isNotEmpty() },
        ).joinToString("")
        val rest =
            if (ac.onGround) "on the ground"
            else listOf(flightLevel, speed).filter { it.isNotEmpty() && it != "" }.joinToString(", ")
        val line = if (rest.isEmpty()) head else "$head$rest"
        return "$line \u2014 live: ${link(ac.hex)}"
    }
}
