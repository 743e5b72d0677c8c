/*
 * Holds the overhead panel's open flag, its aircraft paired with distances, and its load and error
 * status.
 */
package com.solnora.tower.radar

import com.solnora.tower.data.Aircraft

data class OverheadState(
    val open: Boolean = false,
    val list: List<Pair<Aircraft, Near>> = emptyList(),
    val updatedAt: Long = 0,
    val loading: Boolean = false,
    val error: String? = null,
)
