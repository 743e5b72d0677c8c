package com.solnora.tower.radar

import com.solnora.tower.data.TrackPoint

/**
 * One part of a track. `takeoffSeen` says whether its takeoff was recorded.
 */
data class Leg(
    val points: List<TrackPoint>,
    val takeoffSeen: Boolean,
)
