package com.solnora.tower.radar

/** Screen point of the aircraft at [index]. */
data class Pt(
    val x: Float,
    val y: Float,
    val index: Int,
)
