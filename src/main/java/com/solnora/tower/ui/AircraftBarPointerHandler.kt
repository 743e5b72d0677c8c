/*
 * Supplies a Compose pointer-input handler that sums the vertical drag deltas of one gesture and
 * decides whether to expand only when the finger lifts.
 */
package com.solnora.tower.ui

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Expands the bar when an upward drag goes further than the threshold.
internal class AircraftBarPointerHandler(private val threshold: Float, private val onExpand: () -> Unit) : PointerInputEventHandler {
    override suspend operator fun PointerInputScope.invoke() {
        with(this) {
            var dy = 0f
            // Resetting at start matters because a cancelled drag skips onDragEnd and would
            // otherwise carry its total into the next gesture.
            val onDragStart: (Offset) -> Unit = { dy = 0f }
            // Consuming each change marks the movement as handled for other pointer handlers on
            // the same pointer.
            val onDrag: (PointerInputChange, Float) -> Unit = { change, amount ->
                dy += amount
                change.consume()
            }
            val onDragEnd: () -> Unit = {
                if (dy < -threshold) {
                    onExpand()
                }
                dy = 0f
            }
            detectVerticalDragGestures(onDragStart = onDragStart, onDragEnd = onDragEnd, onVerticalDrag = onDrag)
        }
    }
}
