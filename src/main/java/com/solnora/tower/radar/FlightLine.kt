package com.solnora.tower.radar

import com.solnora.tower.geo.LatLon

/** A traced flight, split into segments and carrying the anchor the dot starts from.
 *
 *  [flown]: observed points. [gap] and [ahead]: the other drawn segments.
 *  [startDot]: the origin the dot travels from.
 *  [startAirport]: the departure airport, when one is known. */
data class FlightLine(
    val flown: List<LatLon>,
    val gap: List<LatLon> = emptyList(),
    val ahead: List<LatLon> = emptyList(),
    val startDot: LatLon? = null,
    val startAirport: RouteEnd? = null,
) {
    /** Points for bounds fitting: [gap] followed by [flown]; [ahead] is excluded. */
    val fitPoints: List<LatLon> get() = gap + flown
}
