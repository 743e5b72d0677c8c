package com.solnora.tower.radar

import com.solnora.tower.geo.LatLon
import com.solnora.tower.map.MapRenderer

/** Everything the renderer needs for one frame. */
data class RadarScene(
    val aircraft: List<RadarAc>,
    val selected: String?,
    val trail: List<LatLon>,
    /** Own position, or null when unknown. */
    val me: LatLon?,
    val meRadiusNm: Double?,
    /** Airport diagrams in view. */
    val diagrams: List<MapRenderer>,
    /** Whether names are drawn on the map. On by default. */
    val labels: Boolean = true,
    val gap: List<LatLon> = emptyList(),
    val ahead: List<LatLon> = emptyList(),
    /** Where the recording began, or null. */
    val startDot: LatLon? = null,
)
