package com.solnora.tower

import com.solnora.tower.data.AirportLayout
import com.solnora.tower.data.Runway
import com.solnora.tower.geo.LocalProjection
import com.solnora.tower.map.MapRenderer

/** Map drawn with a freshly obtained airport layout. */
internal fun renderFresh(proj: LocalProjection, fresh: AirportLayout?, runways: List<Runway>) =
    MapRenderer(proj, fresh, runways)
