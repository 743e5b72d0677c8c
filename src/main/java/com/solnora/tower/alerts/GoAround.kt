package com.solnora.tower.alerts

import com.solnora.tower.data.Aircraft
import com.solnora.tower.data.Airport

/** A detected go-around at an airport's runway, with the lowest height above ground reached. */
data class GoAround(
    val ac: Aircraft,
    val airport: Airport,
    val runway: String,
    val minAglFt: Int,
    val at: Long,
)
