package com.solnora.tower.data

import com.solnora.tower.geo.LatLon

/**
 * A shape made of [pts]: an open line with width [widthM], or a ring when
 * [closed].
 */
class Shape(val pts: List<LatLon>, val ref: String = "", val widthM: Double = 0.0, val closed: Boolean = false)
