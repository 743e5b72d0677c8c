/*
 * Holds one flight's callsign and airline, plus the two endpoints of its route.
 */
package com.solnora.tower.radar

data class RouteInfo(
    val callsign: String, val airline: String, val from: RouteEnd, val to: RouteEnd,
    val source: String = "adsbdb.com",
)
