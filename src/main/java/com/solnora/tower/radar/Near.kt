/*
 * Holds an aircraft's list index with its distance and bearing from a point.
 */
package com.solnora.tower.radar

data class Near(
    val index: Int,
    val distanceNm: Double,
    val bearingDeg: Double,
)
