package com.solnora.tower.data

/** Four-value tuple. */
data class Quad4(val first: Long, val second: String, val third: List<String>, val fourth: TrackPoint)
