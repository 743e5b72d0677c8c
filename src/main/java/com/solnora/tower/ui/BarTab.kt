package com.solnora.tower.ui

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One tab in the bar: its label and the icons for its [on] and [off] states.
 */
data class BarTab(
    val label: String,
    val on: ImageVector,
    val off: ImageVector,
)
