package com.solnora.tower.radar

/**
 * An airport at one end of a route; RouteVerify may replace its coordinates.
 */
data class RouteEnd(val iata: String, val icao: String, val name: String, val city: String, val lat: Double, val lon: Double) {
    /** The IATA code, or the ICAO code when there is no IATA one. */
    val code get() = iata.ifEmpty { icao }
}
