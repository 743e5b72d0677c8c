/*
 * Requested map position; the default nanoTime id keeps identical positions unequal.
 */
package com.solnora.tower.ui

data class CamRequest(
    val lat: Double, val lon: Double, val zoom: Double,
    val animate: Boolean = true, val id: Long = System.nanoTime(),
    val durationMs: Int = 500, val linear: Boolean = false,
)
