package com.solnora.tower.data

import com.solnora.tower.geo.LatLon

/**
 * One recorded aircraft position together with its recent trail.
 */
data class ReplayPos(
    val hex: String,
    val label: String,
    val type: String,
    val lat: Double,
    val lon: Double,
    val altFt: Int?,
    val trackDeg: Double?,
    val gsKt: Double?,
    val onGround: Boolean,
    val trail: List<LatLon>,
)
