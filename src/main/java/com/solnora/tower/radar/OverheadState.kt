package com.solnora.tower.radar

import u2.g_2

/**
 * The defaults describe a closed, idle panel with no entries and no error.
 */
data class OverheadState(
    val open: Boolean = false,
    val list: List<g_2> = emptyList(),
    val updatedAt: Long = 0,
    val loading: Boolean = false,
    val error: String? = null,
)
