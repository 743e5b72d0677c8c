package com.solnora.tower.radar

/** Search region: a centre and a radius in nautical miles. */
data class Viewport(val lat: Double, val lon: Double, val radiusNm: Double)
