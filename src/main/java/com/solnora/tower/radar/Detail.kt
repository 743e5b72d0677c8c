package com.solnora.tower.radar

import android.graphics.Bitmap
import com.solnora.tower.geo.LatLon

/**
 * Immutable per-aircraft state keyed by hex; each Done flag is kept apart from its value, so a
 * finished lookup may leave it null.
 */
data class Detail(
    val hex: String,
    val photo: PhotoInfo? = null,
    val image: Bitmap? = null,
    val photoDone: Boolean = false,
    val route: RouteInfo? = null,
    val routeDone: Boolean = false,
    val trail: List<LatLon> = emptyList(),
    val typeName: String = "",
    val airline: String = "",
    val trailDone: Boolean = false,
    val takeoffSeen: Boolean = false,
) {
    // The line to draw for this aircraft, built from its trail and route.
    fun line(position: LatLon, extend: Boolean = false): FlightLine =
        FlightLines.of(trail, takeoffSeen, route, position, extend)
}
