package com.solnora.tower.map

import com.solnora.tower.geo.LatLon

/** Geographic aircraft state to draw on the map. */
data class AcDraw(
    val hex: String, val label: String, val sub: String,
    val lat: Double, val lon: Double,
    val trackDeg: Double?, val onGround: Boolean, val emergency: Boolean,
    val trail: List<LatLon>? = null,
)
