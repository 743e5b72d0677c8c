package com.solnora.tower.radar

import com.solnora.tower.data.Aircraft

/** The aircraft found for one search, with an optional message. */
data class FlightResults(
    val query: String,
    val aircraft: List<Aircraft>,
    val message: String?,
)
