package com.solnora.tower.radar

import com.solnora.tower.data.LiveProblem

/** One snapshot of the traffic around a point. */
data class RadarTraffic(
    val aircraft: List<RadarAc> = emptyList(),
    val updatedAt: Long = 0,
    val problem: LiveProblem? = null,
    /** Search radius (NM) actually used for [aircraft]. */
    val radiusNm: Double = 0.0,
    val loading: Boolean = false,
    // Centre of the search area; NaN when not set.
    val centerLat: Double = Double.NaN,
    val centerLon: Double = Double.NaN,
)
