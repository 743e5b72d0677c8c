/*
 * One timestamped aircraft position sample, where altitude, ground speed, track and vertical rate
 * may be null.
 */
package com.solnora.tower.data

data class TrackPoint(
    val t: Long,      // epoch ms
    val lat: Double,
    val lon: Double,
    val altFt: Int?,
    val onGround: Boolean,
    val gsKt: Double?,
    val trackDeg: Double?,
    val vrateFpm: Int?,
    val newLeg: Boolean = false,
)
