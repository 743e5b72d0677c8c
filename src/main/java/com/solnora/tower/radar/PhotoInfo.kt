package com.solnora.tower.radar

/** An aircraft photo with its link and photographer credit. */
data class PhotoInfo(
    val src: String,
    val width: Int,
    val height: Int,
    val link: String,
    val photographer: String,
)
