/*
 * Looks up an airport by ident, falling back to KJFK; null if both are missing or a lookup throws.
 */
package com.solnora.tower

import com.solnora.tower.data.Airport

internal fun LiveModel.findAirportOrDefault(ident: String): Airport? = runCatching {
    app.airports.get(ident) ?: app.airports.get("KJFK")
}.getOrNull()
