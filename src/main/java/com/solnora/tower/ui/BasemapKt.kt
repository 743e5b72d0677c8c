/*
 * Renders a map backdrop in three forms: a fixed airport view and an interactive view, both backed
 * by MapLibre, and a canvas fallback with no tiles. A credit label and the style loader sit
 * alongside them. Both MapLibre composables get their native view from rememberMapLibreView, which
 * creates it once and drives it from the host lifecycle. The MapLibreMap arrives asynchronously
 * and is held in state, so each effect that touches it keys on it and does nothing while it is
 * null. Styles reload through loadStyle whenever BasemapHealth.source or the theme changes, and
 * BasemapHealth also receives load failures, successful loads and probe positions.
 */
@file:JvmName("BasemapKt")

package com.solnora.tower.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChangeIgnoreConsumed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.solnora.tower.geo.LocalProjection
import com.solnora.tower.map.BasemapSource
import com.solnora.tower.map.MapView
import com.solnora.tower.radar.RadarCam
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.delay
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.PropertyFactory

/**
 * Airport backdrop whose camera is derived from AirportCam.of and never moves by touch; it
 * re-renders only when the view, projection, theme or basemap source changes.
 */
@Composable
fun AirportBasemap(
    view: MapView?,
    projection: LocalProjection?,
    dark: Boolean,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current.density

    var map by remember { mutableStateOf<MapLibreMap?>(null) }
    val src by BasemapHealth.source.collectAsState()
    // The MapView and its failure listener are created once, so they read the source through this
    // updated state and see the current value rather than the first one.
    val latestSrc by rememberUpdatedState(src)
    val mv = rememberMapLibreView { latestSrc }
    // The factory returns the already-remembered view, so recomposition never builds a second
    // MapView.
    AndroidView(factory = { mv }, modifier = modifier.fillMaxSize())

    // The airport basemap is a static backdrop: no gestures, no map chrome.
    LaunchedEffect(mv) {
        // The callback may run after composition; assigning map at the end relaunches every effect
        // keyed on map.
        mv.getMapAsync { m ->
            m.uiSettings.apply {
                setAllGesturesEnabled(false)
                isCompassEnabled = false
                isLogoEnabled = false
                isAttributionEnabled = false
            }
            m.setMinZoomPreference(0.0)
            m.setMaxZoomPreference(20.0)
            map = m
        }
    }

    // Reloads the style when the map first arrives, when the theme flips, or when BasemapHealth
    // switches source.
    LaunchedEffect(map, dark, src) {
        map?.let { loadStyle(it, src, dark) }
    }

    // Recomputed on every recomposition; when view or projection is missing, cam is null and
    // neither the camera move nor the probe happens.
    val cam = if (view != null && projection != null) {
        AirportCam.of(view, projection, density)
    } else null

    LaunchedEffect(map, cam) {
        val m = map
        if (m != null && cam != null) {
            m.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    // Tilt is held at 0, clamped to 0..60.
                    CameraPosition.Builder().target(LatLng(cam.lat, cam.lon)).zoom(cam.zoom).tilt(max(0.0, min(60.0, 0.0))).bearing(0.0).build(),
                ),
            )
        }
    }

    // Keyed only on projection and theme, so the probe uses the cam captured at launch and reports
    // the airport centre and zoom.
    LaunchedEffect(projection, dark) {
        if (cam != null) {
            BasemapHealth.probe(dark, cam.lat, cam.lon, cam.zoom)
        }
    }
}

/**
 * Interactive map that reports its camera as a RadarCam, applies one-shot camera requests and a
 * zoom focal point from args, and brackets user gestures.
 */
@Composable
fun MapLibreBasemap(
    args: BasemapArgs,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current.density
    // The map listeners are registered once inside getMapAsync, so they read args through this to
    // reach the current callbacks.
    val latestArgs by rememberUpdatedState(args)

    var map by remember { mutableStateOf<MapLibreMap?>(null) }
    val src by BasemapHealth.source.collectAsState()
    val latestSrc by rememberUpdatedState(src)
    val view = rememberMapLibreView { latestSrc }
    AndroidView(factory = { view }, modifier = modifier.fillMaxSize())

    // Reports the camera together with a pixel scale measured from how many screen pixels
    // 0.01° of longitude spans, relative to a 512 px web-mercator world.
    fun report(m: MapLibreMap, moving: Boolean) {
        val position = m.cameraPosition
        val projection = m.projection
        val target = position.target
        // Skips reporting until the view has been laid out and the camera has a target.
        if (target != null && view.width > 0 && view.height > 0) {
            var scale = density
            // If the projection throws, scale stays at plain density.
            runCatching {
                val here = projection.toScreenLocation(LatLng(target.latitude, target.longitude))
                val east = projection.toScreenLocation(LatLng(target.latitude, target.longitude + 0.01))
                // Example: at zoom 10 with density 2, worldPx = 1024 × 512 = 524288 and expected ≈
                // 29.1 px; a measured span of 58.3 px gives scale 4, while a span equal to
                // expected gives scale 2.
                val worldPx = 2.0.pow(position.zoom) * 512.0
                val expected = worldPx * density / 360.0 * 0.01
                val actual = (east.x - here.x).toDouble()
                // A zero or negative span leaves scale at density instead of dividing into a
                // nonsense value.
                if (actual > 0.0 && expected > 0.0) {
                    scale = (density * actual / expected).toFloat()
                }
            }
            latestArgs.onCamera(
                RadarCam(target.latitude, target.longitude, position.zoom, view.width, view.height, scale),
                moving,
            )
        }
    }

    LaunchedEffect(view) {
        view.getMapAsync { m ->
            m.uiSettings.apply {
                // Pan and zoom gestures remain enabled; rotation and tilt are switched off.
                isRotateGesturesEnabled = false
                isTiltGesturesEnabled = false
                isCompassEnabled = false
                isLogoEnabled = false
                isAttributionEnabled = false
            }
            m.setMinZoomPreference(Basemaps.MIN_ZOOM)
            m.setMaxZoomPreference(Basemaps.MAX_ZOOM)
            // A non-null start wins for every coordinate; otherwise each coordinate falls back to
            // its own start field.
            val start = latestArgs.start
            m.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    // Tilt and bearing are left unset.
                    CameraPosition.Builder()
                        .target(LatLng(start?.lat ?: latestArgs.startLat, start?.lon ?: latestArgs.startLon))
                        .zoom(start?.zoom ?: latestArgs.startZoom)
                        .build(),
                ),
            )

            // Shared by the move-started and idle listeners: onGestureStart fires once per
            // gesture, and onGestureEnd fires at the next idle. Camera moves caused by requests
            // never set it.
            var gesturing = false
            m.addOnCameraMoveStartedListener { reason ->
                if (reason == MapLibreMap.OnCameraMoveStartedListener.REASON_API_GESTURE) {
                    if (!gesturing) latestArgs.onGestureStart()
                    gesturing = true
                }
            }
            m.addOnCameraMoveListener { report(m, true) }
            m.addOnCameraIdleListener {
                report(m, false)
                if (gesturing) {
                    gesturing = false
                    latestArgs.onGestureEnd()
                }
            }
            // Converts the tapped LatLng back to view pixels for onTap; returning true consumes
            // the click.
            m.addOnMapClickListener { latLng ->
                val p = m.projection.toScreenLocation(latLng)
                latestArgs.onTap(p.x, p.y)
                true
            }
            // Posted so the first report runs after layout, since report ignores a view with zero
            // size.
            view.post { report(m, false) }
            map = m
        }
    }

    val req by args.requests.collectAsState()
    // Re-runs only when the request id changes. Clearing requests afterwards turns the key to
    // null, so the relaunch finds nothing and a request is never applied twice.
    LaunchedEffect(map, req?.id) {
        val m = map
        val r = req
        if (m != null && r != null) {
            val update = CameraUpdateFactory.newLatLngZoom(LatLng(r.lat, r.lon), r.zoom.coerceIn(Basemaps.MIN_ZOOM, Basemaps.MAX_ZOOM))
            if (r.animate) {
                // The third argument selects eased rather than constant-speed motion, so linear
                // requests pass false.
                m.easeCamera(update, r.durationMs, !r.linear)
            } else {
                m.moveCamera(update)
            }
            args.requests.value = null
        }
    }

    // Moves MapLibre's zoom focal point to the requested screen point.
    val focal by args.focal.collectAsState()
    LaunchedEffect(map, focal) {
        map?.uiSettings?.focalPoint = focal
    }

    LaunchedEffect(map, args.dark, src) {
        map?.let { loadStyle(it, src, args.dark) }
    }

    // Waits 1.5 s after the map arrives or the theme changes, then reads the map and camera again.
    // A key change during the delay cancels this run, so rapid theme flips trigger only one probe.
    LaunchedEffect(map, args.dark) {
        if (map == null) return@LaunchedEffect
        delay(1500)
        val m = map ?: return@LaunchedEffect
        val position = m.cameraPosition ?: return@LaunchedEffect
        val target = position.target ?: return@LaunchedEffect
        BasemapHealth.probe(args.dark, target.latitude, target.longitude, position.zoom)
    }
}

/**
 * MapLibre and the BasemapHealth cache are initialised before the MapView is constructed, all
 * inside remember, so this happens once per composition.
 */
@Composable
private fun rememberMapLibreView(src: () -> BasemapSource): org.maplibre.android.maps.MapView {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val view = remember {
        MapLibre.getInstance(context.applicationContext)
        BasemapHealth.initCache(context.applicationContext)
        org.maplibre.android.maps.MapView(context).apply {
            // Calls src() when the failure occurs, so the reported name is the source that was
            // active then.
            addOnDidFailLoadingMapListener { message -> BasemapHealth.styleFailed(src().name, message) }
        }
    }

    // Drives the MapView from the host lifecycle.
    DisposableEffect(lifecycle, view) {
        val obs = LifecycleEventObserver { _, e ->
            when (e) {
                Lifecycle.Event.ON_START -> view.onStart()
                Lifecycle.Event.ON_RESUME -> view.onResume()
                Lifecycle.Event.ON_PAUSE -> view.onPause()
                Lifecycle.Event.ON_STOP -> view.onStop()
                else -> Unit
            }
        }

        // Adding the observer replays ON_START and ON_RESUME up to the current state.
        lifecycle.addObserver(obs)

        // Removes the observer and tears the view down; runCatching keeps teardown errors from
        // escaping disposal.
        onDispose {
            lifecycle.removeObserver(obs)
            runCatching {
                view.onPause()
                view.onStop()
                view.onDestroy()
            }
        }
    }

    return view
}

/**
 * Fallback without tiles: it keeps its own RadarCam state, changes it from pan, pinch and
 * requests, and draws only a bitmap or a flat background.
 */
@Composable
fun PlainBasemap(
    args: BasemapArgs,
    bitmap: Bitmap? = null,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current.density
    val latestArgs by rememberUpdatedState(args)

    BoxWithConstraints(modifier.fillMaxSize()) {
        val w = constraints.maxWidth
        val h = constraints.maxHeight
        // Rebuilt when the size changes: the start position and zoom are kept while the new width,
        // height and density are applied.
        var cam by remember(w, h) {
            mutableStateOf(
                args.start?.let { it.copy(it.lat, it.lon, it.zoom, w, h, density) }
                    ?: RadarCam(args.startLat, args.startLon, args.startZoom, w, h, density),
            )
        }

        // Every change to cam, including each pan step, is reported with moving = false.
        LaunchedEffect(cam) {
            latestArgs.onCamera(cam, false)
        }

        val req by args.requests.collectAsState()
        // Requests jump immediately, and their animation settings are not used here.
        LaunchedEffect(req?.id) {
            val r = req
            if (r != null) {
                cam = cam.copy(r.lat, r.lon, r.zoom.coerceIn(Basemaps.MIN_ZOOM, Basemaps.MAX_ZOOM))
                args.requests.value = null
            }
        }

        val bg = Color(if (args.dark) 0xFF1B1F23 else 0xFFEFF1F3)

        Canvas(
            Modifier
                .fillMaxSize()
                // Brackets a pointer gesture with onGestureStart / onGestureEnd once it actually moves.
                .pointerInput(Unit) {
                    // Listens on the Initial pass without consuming, so it sees each event before
                    // the transform and tap detectors below. requireUnconsumed = false lets it
                    // start even when they have already taken the down event.
                    awaitEachGesture {
                        awaitFirstDown(requireUnconsumed = false)
                        var started = false
                        do {
                            val event = awaitPointerEvent(PointerEventPass.Initial)
                            // Uses the position change that ignores consumption, so movement
                            // counts even after the transform detector consumed it; a tap without
                            // movement never starts a gesture.
                            if (!started && event.changes.any { it.positionChangeIgnoreConsumed() != Offset.Zero }) {
                                latestArgs.onGestureStart()
                                started = true
                            }
                        } while (event.changes.any { it.pressed })
                        if (started) {
                            latestArgs.onCamera(cam, false)
                            latestArgs.onGestureEnd()
                        }
                    }
                }
                .pointerInput(Unit) {
                    detectTransformGestures { _, pan, zoom, _ ->
                        val c = cam
                        // Converts the pinch factor to zoom levels with log2: a factor of 2 adds 1
                        // level and 0.5 removes 1, then the result is clamped to the Basemaps
                        // range.
                        val z = (ln(zoom.toDouble()) / ln(2.0) + c.zoom).coerceIn(Basemaps.MIN_ZOOM, Basemaps.MAX_ZOOM)
                        // The new centre is the point found at the screen centre minus the pan, so
                        // dragging 100 px right moves the centre to what sat 100 px left of it.
                        cam = c.copy(c.latAt(c.h / 2f - pan.y), c.lonAt(c.w / 2f - pan.x), z)
                    }
                }
                .pointerInput(Unit) {
                    detectTapGestures(onTap = { latestArgs.onTap(it.x, it.y) })
                },
        ) {
            // The bitmap is drawn at the origin without scaling and does not follow cam.
            if (bitmap != null) {
                drawImage(bitmap.asImageBitmap())
            } else {
                drawRect(bg)
            }
        }
    }
}

/** The credit of the street basemap in use, over a small pill; [compact] keeps it to one line. */
@Composable
fun Attribution(compact: Boolean) {
    // Recomposes whenever BasemapHealth switches source, so the credit always matches the tiles in
    // use.
    val src by BasemapHealth.source.collectAsState()
    Surface(shape = RoundedCornerShape(8.dp), color = cs.surfaceContainerLowest.copy(alpha = 0.8f)) {
        Text(
            src.credit,
            Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = cs.onSurfaceVariant,
            fontSize = 10.sp,
            lineHeight = 13.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (compact) 1 else 2,
        )
    }
}

// ── Style assets ──
fun loadStyle(m: MapLibreMap, src: BasemapSource, dark: Boolean) {
    // Loads the style URI for the theme; the callback runs only after a successful load, which
    // reports styleLoaded. The as? cast and runCatching mean a missing water layer, or one that is
    // not a fill layer, leaves the style untouched.
    m.setStyle(Style.Builder().fromUri(src.style(dark))) { style ->
        BasemapHealth.styleLoaded()
        if (!dark) {
            // Light theme: tint the water layer.
            runCatching {
                (style.getLayer(src.waterLayer) as? FillLayer)
                    ?.setProperties(PropertyFactory.fillColor("#CFE3EF"))
            }
        }
    }
}
