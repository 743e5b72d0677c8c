/*
 * Wraps a stored state, threshold and click action into a no-argument callback that runs the
 * drag-end handler.
 */
package com.solnora.tower.ui

import kotlin.jvm.internal.u_2

class AircraftBarAction(
    val state: u_2,
    val threshold: Float,
    val onClick: () -> Unit,
) : () -> Any? {
    override fun invoke(): Any? = `RadarScreenKt$AircraftBar$3$1`.onDragEnd(state, threshold, onClick)
}
