/*
 * Folds several two-argument callbacks into one class: the kind code picks which function receives
 * the stored target plus both call arguments, each cast to that function's types.
 */
package com.solnora.tower.ui

import D0.y_2
import T.k_2
import androidx.compose.runtime.Composable
import com.solnora.tower.radar.RadarCam
import com.solnora.tower.radar.RadarModel
import kotlin.jvm.internal.u_2

// Two-argument callback that forwards to the handler selected by [kind].
class FunctionDispatcher(val kind: Int, val target: Any?) : (Any?, Any?) -> Any? {
    /**
     * Kind 0 goes to the drag handler, 1 to the runway rows, 2 to the card content, and every
     * other value to the radar camera; an argument of the wrong type fails its cast with
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> `RadarScreenKt$AircraftBar$3$1`.onDrag(target as u_2, p1 as y_2, p2 as Float)
        1 -> runwayRows(target as List<*>, p1 as k_2, p2 as Int)
        2 -> tCardContent(target as (@Composable () -> Unit), p1 as k_2, p2 as Int)
        else -> applyRadarCam(target as RadarModel, p1 as RadarCam, p2 as Boolean)
    }
}
