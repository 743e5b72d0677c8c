package com.solnora.tower.ui

import w0.f_2

/**
 * One tab in the bar: its label and the icons for its [on] and [off] states.
 */
data class BarTab(
    val label: String,
    val on: f_2,
    val off: f_2,
)
