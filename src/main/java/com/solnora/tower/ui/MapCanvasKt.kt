/*
 * Draws the airspace map and decides which view it shows. A view saved on MapCamera is used only
 * when it was made for the current renderer and passes Framing.valid at the current size.
 * Otherwise a view fitted to the measured size stands in, and the chosen view is copied to
 * camera.shown after composition. The pan and tap handlers read the latest view and renderer
 * through updated-state wrappers. They write back through moveCamera, and the next composition
 * reads that change from camera.user.
 */
package com.solnora.tower.ui

import android.graphics.Bitmap

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity

import com.solnora.tower.map.AcDraw
import com.solnora.tower.map.DrawOptions
import com.solnora.tower.map.MapPalette
import com.solnora.tower.map.MapRenderer
import com.solnora.tower.map.MapView

/**
 * The airspace map. Pan / pinch-zoom and double-tap move [MapCamera.user]; the default
 * view is framed from the map's own measured size.
 */
@Composable
fun MapCanvas(
    renderer: MapRenderer?,
    camera: MapCamera,
    aircraft: List<AcDraw>,
    showCode: String?,
    showLabels: Boolean,
    onSelect: (String?) -> Unit,
    modifier: Modifier = Modifier,
    /** Padding in px reserved off the top / bottom of the view when framing it. */
    topInsetPx: Float = 0f,
    bottomInsetPx: Float = 0f,
    /** Whether a basemap is drawn beneath the map; the land fill is then left out. */
    nativeBasemap: Boolean = false,
    /** An image drawn beneath the map, if any. */
    bitmap: Bitmap? = null,
) {
    // Remembered by theme colours and the dark flag, so it is not rebuilt on every recomposition.
    val pal = rememberPalette()
    val density = LocalDensity.current.density

    BoxWithConstraints(modifier.fillMaxSize()) {
        val w = constraints.maxWidth
        val h = constraints.maxHeight

        // Recomputed only when the renderer, size or insets change. The last argument is a 24 dp
        // margin in px, for example 63 px at density 2.625.
        val fitted = remember(
            renderer,
            w,
            h,
            topInsetPx,
            bottomInsetPx,
        ) {
            // Unbounded constraints report Int.MAX_VALUE, so no framing is made until a real,
            // positive size is known. The view then stays null unless a user view is valid.
            if (renderer == null || w <= 0 || h <= 0 || w == Int.MAX_VALUE || h == Int.MAX_VALUE) {
                null
            } else {
                Framing.fit(renderer, w, h, topInsetPx, bottomInsetPx, 24 * density)
            }
        }

        // The user's view only applies to the renderer it was made for, resized to the current size.
        val userView = camera.user.value
            ?.takeIf { camera.userFor === renderer }
            ?.let { if (it.width == w && it.height == h) it else it.copy(width = w, height = h) }
        val view = if (Framing.valid(userView, w, h)) userView else fitted

        // Written after composition succeeds rather than during it, and only on a change, so an
        // equal view causes no extra state write.
        SideEffect {
            if (camera.shown.value != view) {
                camera.shown.value = view
            }
        }

        // The pointerInput(Unit) handlers below are built once, so they must read these wrappers
        // to see the newest view, aircraft list, renderer and callback.
        val viewState = rememberUpdatedState(view)
        val aircraftState = rememberUpdatedState(aircraft)
        val rendererState = rememberUpdatedState(renderer)
        val onSelectState = rememberUpdatedState(onSelect)

        val baseModifier = Modifier
            .fillMaxSize()
            .pointerInput(
                Unit,
                PanGestureHandler(viewState, camera, rendererState)
            )
            .pointerInput(
                Unit,
                TapGestureHandler(viewState, camera, rendererState, onSelectState, aircraftState, density)
            )

        Canvas(baseModifier) {
            // With either backdrop, the plain land rectangle is skipped so the image or basemap
            // stays visible.
            val hasBackdrop = nativeBasemap || bitmap != null
            bitmap?.let { drawImage(it.asImageBitmap()) }
            if (renderer == null || view == null) {
                if (!hasBackdrop) drawRect(Color(pal.land))
                return@Canvas
            }
            var dw = size.width.toInt()
            var dh = size.height.toInt()
            // The canvas size can differ slightly from the constraints, and a gap of up to 1 px is
            // tolerated. A view 1080 wide drawn on 1081 px is kept as is, while 1083 px gets a
            // resized copy.
            val v = if (dw > 0 && dh > 0 && (Math.abs(dw - view.width) > 1 || Math.abs(dh - view.height) > 1)) {
                view.copy(width = dw, height = dh)
            } else {
                view
            }
            // The renderer is asked for the land fill only when no backdrop is present, matching
            // the fallback above.
            renderer.draw(
                drawContext.canvas.nativeCanvas,
                v,
                pal,
                aircraft,
                DrawOptions(
                    showLabels,
                    showCode,
                    true,
                    density,
                    !hasBackdrop,
                ),
            )
        }
    }
}

/**
 * Only primary, tertiary, error and the dark flag key the palette, so a change to any other scheme
 * colour keeps the old palette.
 */
@Composable
fun rememberPalette(): MapPalette {
    val colors = MaterialTheme.colorScheme
    val dark = LocalDark.current
    return remember(colors.primary, colors.tertiary, colors.error, dark) {
        MapPalette(
            dark,
            colors.primary.toArgb(),
            colors.tertiary.toArgb(),
            colors.error.toArgb(),
        )
    }
}

/**
 * Called by both gesture handlers. Recording the renderer lets MapCanvas drop this user view, by
 * identity, once a different renderer arrives.
 */
internal fun moveCamera(
    camera: MapCamera,
    rendererState: State<MapRenderer?>,
    view: MapView,
) {
    camera.user.value = Framing.clamp(view)
    camera.userFor = rendererState.value
}
