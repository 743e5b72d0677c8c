package com.solnora.tower.data

// One row in the alerts list.
data class AlertEvent(
    val at: Long,
    val kind: String,
    val title: String,
    val body: String,
    val hex: String,
    val airport: String,
)
