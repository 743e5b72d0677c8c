package com.solnora.tower

import com.solnora.tower.data.Runway
import com.solnora.tower.geo.LocalProjection
import com.solnora.tower.map.MapRenderer

/** Projection-only map, with no airport layout. */
internal fun renderProjection(proj: LocalProjection, runways: List<Runway>) =
    MapRenderer(proj, null, runways)
