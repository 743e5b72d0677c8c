package com.solnora.tower.map

/**
 * Holds the drawing switches: tags, the selected hex, rings, dp and background.
 */
data class DrawOptions(
    val showTags: Boolean = true, val selectedHex: String? = null,
    val rings: Boolean = true, val dp: Float = 3f, val background: Boolean = true,
)
