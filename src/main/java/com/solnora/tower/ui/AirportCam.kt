package com.solnora.tower.ui

import com.solnora.tower.geo.LocalProjection
import com.solnora.tower.map.BasemapSources
import com.solnora.tower.map.MapView

/**
 * A camera position: [lat]/[lon] of the map's centre and the basemap [zoom].
 */
data class AirportCam(
    val lat: Double,
    val lon: Double,
    val zoom: Double,
) {
    companion object {
        /** The camera for the current centre and scale of [v] under [proj]. */
        fun of(v: MapView, proj: LocalProjection, density: Float): AirportCam {
            val lat = proj.lat(v.cy)
            val lon = proj.lon(v.cx)
            // Projected units per degree of longitude at the reference meridian.
            val unitsPerDegLon = proj.x(proj.lon0 + 1.0) - proj.x(proj.lon0)
            return AirportCam(lat, lon, BasemapSources.zoomFor(v.scale * unitsPerDegLon, density))
        }
    }
}
