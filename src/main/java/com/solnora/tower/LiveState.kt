package com.solnora.tower

import com.solnora.tower.data.Aircraft

/** Immutable snapshot of the live aircraft list and its status. */
data class LiveState(
    val aircraft: List<Aircraft> = emptyList(),
    val updatedAt: Long = 0,
    val error: String? = null,
    val radiusNm: Int = 10,
    val pausedUntil: Long = 0,
)
