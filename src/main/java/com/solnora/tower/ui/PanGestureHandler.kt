package com.solnora.tower.ui

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.solnora.tower.map.MapRenderer
import com.solnora.tower.map.MapView

/**
 * Pan / pinch-zoom handler. pointerInput(Unit) never restarts, so the live view and
 * renderer are read off the rememberUpdatedState wrappers on every gesture.
 */
internal class PanGestureHandler(
    private val viewState: State<MapView?>,
    private val camera: MapCamera,
    private val rendererState: State<MapRenderer?>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures { centroid, pan, zoom, _ ->
            val v = viewState.value ?: return@detectTransformGestures
            // NaN or infinite values, or a zoom of zero or less, would corrupt the stored view.
            // Such events are dropped.
            if (!centroid.x.isFinite() ||
                !centroid.y.isFinite() ||
                !zoom.isFinite() ||
                zoom <= 0f
            ) {
                return@detectTransformGestures
            }
            // Scale stays within 0.002..6.0. For example, scale 4 times zoom 2 gives 6.
            val sc = (v.scale * zoom).coerceIn(Framing.MIN_SCALE, Framing.MAX_SCALE)
            // Keep the map point under the pinch centre under the fingers.
            val mx = v.mx(centroid.x)
            val my = v.my(centroid.y)
            // A non-finite pan counts as no pan, so the zoom part still applies.
            val panX = if (pan.x.isFinite()) pan.x else 0f
            val panY = if (pan.y.isFinite()) pan.y else 0f
            // With width 1000, centroid x 700, panX 20 and sc 2, the new x is the mx value minus
            // 100 minus 10.
            moveCamera(
                camera,
                rendererState,
                v.copy(mx - (centroid.x - v.width / 2.0) / sc - panX / sc, my - (centroid.y - v.height / 2.0) / sc - panY / sc, sc)
            )
        }
    }
}
