package com.solnora.tower

import com.solnora.tower.data.AirportLayout
import com.solnora.tower.data.Runway
import com.solnora.tower.geo.LocalProjection
import com.solnora.tower.map.MapRenderer

/** Map drawn with the local airport layout. */
internal fun renderLocal(proj: LocalProjection, local: AirportLayout?, runways: List<Runway>) =
    MapRenderer(proj, local, runways)
