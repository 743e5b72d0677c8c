/*
 * Turns taps on the map into selection and zoom. A single tap hit-tests the current aircraft
 * through the renderer and sends the hit's hex to the selection callback, or null when nothing is
 * hit. A double tap doubles the scale about the tapped point. All values are read from the state
 * wrappers at tap time.
 */
package com.solnora.tower.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.solnora.tower.map.AcDraw
import com.solnora.tower.map.MapRenderer
import com.solnora.tower.map.MapView

internal class TapGestureHandler(private val viewState: State<MapView?>, private val camera: MapCamera, private val rendererState: State<MapRenderer?>, private val selectState: State<(String?) -> Unit>, private val aircraftState: State<List<AcDraw>>, private val dp: Float) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onDoubleTap = { tap -> zoomAt(viewState, camera, rendererState, tap) }, onTap = { tap ->
            val v = viewState.value ?: return@detectTapGestures
            val r = rendererState.value ?: return@detectTapGestures
            selectState.value(r.hit(v, aircraftState.value, tap.x, tap.y, dp)?.hex)
        })
    }

    companion object {
        private fun zoomAt(viewState: State<MapView?>, camera: MapCamera, rendererState: State<MapRenderer?>, tap: Offset) {
            val v = viewState.value ?: return
            // For example, scale 3 becomes 6, or MAX_SCALE if that is lower.
            val sc = (v.scale * 2).coerceAtMost(Framing.MAX_SCALE)
            // Keep the tapped point fixed on screen, zooming in about it.
            val mx = v.mx(tap.x)
            val my = v.my(tap.y)
            // The new centre is the tapped map point minus its screen offset from centre divided
            // by the new scale. With width 1000, a tap at x 750 and scale 4, the centre sits 62.5
            // map units left of the tapped point, which stays at x 750.
            moveCamera(
                camera,
                rendererState,
                v.copy(mx - (tap.x - v.width / 2.0) / sc, my - (tap.y - v.height / 2.0) / sc, sc)
            )
        }
    }
}
