/*
 * The radar mode of the Map tab: a basemap with the RadarDraw canvas over it, the search bar,
 * mode toggle, status line and live notice at the top, and at the bottom the map buttons with
 * either the selected aircraft (a minimised bar or the expanded sheet) or the overhead list.
 * Selection and the sheet follow SheetMachine through RadarModel.sheetEvent; every camera move is
 * a CamRequest on one MutableStateFlow the basemap consumes.
 */
package com.solnora.tower.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.CancellationSignal
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.solnora.tower.data.Aircraft
import com.solnora.tower.data.Airport
import com.solnora.tower.data.LiveNotice
import com.solnora.tower.data.UiSettings
import com.solnora.tower.geo.LatLon
import com.solnora.tower.map.MapPalette
import com.solnora.tower.radar.CamMemory
import com.solnora.tower.radar.Detail
import com.solnora.tower.radar.FollowFit
import com.solnora.tower.radar.MapMode
import com.solnora.tower.radar.Marker
import com.solnora.tower.radar.Overhead
import com.solnora.tower.radar.PhotoInfo
import com.solnora.tower.radar.RadarAc
import com.solnora.tower.radar.RadarCam
import com.solnora.tower.radar.RadarColors
import com.solnora.tower.radar.RadarDraw
import com.solnora.tower.radar.RadarFit
import com.solnora.tower.radar.RadarModel
import com.solnora.tower.radar.RadarScene
import com.solnora.tower.radar.SelLive
import com.solnora.tower.radar.ShareText
import com.solnora.tower.radar.SheetEvent
import com.solnora.tower.radar.SheetMachine
import com.solnora.tower.radar.SheetMode
import com.solnora.tower.radar.SheetRest
import com.solnora.tower.radar.Viewport
import com.solnora.tower.radar.pose
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Builds the radar screen from RadarModel's flows. It collects each flow as state, runs the clocks
 * and camera effects, and wires the basemap's camera, tap and gesture callbacks through remembered
 * args. It then draws the scene on a canvas above the basemap and picks one bottom panel. Camera
 * moves never go to the basemap directly; they are written to requests.
 */
@Composable
fun RadarScreen(
    model: RadarModel,
    airport: Airport?,
    settings: UiSettings,
    dark: Boolean,
    onAirports: () -> Unit,
    onSettings: () -> Unit,
    onMode: (MapMode) -> Unit,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val barSpace = floatBarSpace()
    // Each collectAsState recomposes this screen when its flow changes. The canvas block also
    // reads cam, traffic and detail, so it redraws with them.
    val traffic by model.traffic.collectAsState()
    val cam by model.cam.collectAsState()
    val sel by model.selected.collectAsState()
    val detail by model.detail.collectAsState()
    val sheet by model.sheet.collectAsState()
    val follow by model.follow.collectAsState()
    val selLive by model.selLive.collectAsState()
    val me by model.me.collectAsState()
    val overhead by model.overhead.collectAsState()
    val diagrams by model.diagrams.collectAsState()
    val camMem = model.camMemory
    // One remembered StateFlow carries every camera move. A StateFlow keeps only its latest value,
    // so a request written before the basemap has read the previous one replaces it.
    val requests = remember { MutableStateFlow<CamRequest?>(null) }
    // Remembered so the markers placed while drawing last across frames, and so the tap handler
    // hit-tests the same instance.
    val draw = remember { RadarDraw() }

    // The status line's clock ticks every second; the canvas has its own per-frame clock for dead
    // reckoning, read only while drawing.
    var nowMs by remember { mutableLongStateOf(model.now()) }
    var frameNow by remember { mutableLongStateOf(model.now()) }
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000L)
            nowMs = model.now()
        }
    }
    LaunchedEffect(Unit) {
        // frameNow is read only inside the Canvas draw block, so each frame's write invalidates
        // the drawing but does not recompose the whole screen.
        while (true) withInfiniteAnimationFrameNanos { frameNow = model.now() }
    }

    // Mirrors and layout facts the recentre effect reads.
    val selected = remember { mutableStateOf<String?>(null) }
    val sheetMode = remember { mutableStateOf(SheetMode.CLOSED) }
    // Copied after every successful composition so the long-running recentre effect reads the
    // current selection and sheet mode, not the values captured when it started.
    SideEffect {
        selected.value = sel
        sheetMode.value = sheet
    }
    // Set in the bottom panel's layout callback together with bottomTopPx. It pairs that
    // measurement with the selection and sheet mode the panel was measured under.
    val bottomFor = remember { mutableStateOf<Pair<String?, SheetMode>>(null to SheetMode.CLOSED) }
    // The bottom edge of the top controls, in root pixels.
    val topEndPx = remember { mutableStateOf(0f) }
    // The top edge of the bottom panel, in root pixels. The free map lies between this edge and
    // topEndPx.
    val bottomTopPx = remember { mutableStateOf(0f) }
    // Caps the zoom of recentre and showWhole requests, starting at 15.
    val zoomCap = remember { mutableStateOf(15f) }
    // Passed on to FollowFit.target and RadarFit.fit, starting at CamMemory.MIN_ZOOM.
    val fitUntil = remember { mutableStateOf(CamMemory.MIN_ZOOM.toFloat()) }
    // The side margin for fitting: 24dp in pixels at the current density.
    val sidePx = with(density) { 24.dp.toPx() }

    // Each selection or sheet change brings the plane (and its flight) into the free part of the map.
    LaunchedEffect(sel, sheet) {
        // Keyed on sel and sheet, so a new change cancels any recentre still running for the
        // previous one.
        RadarRecentreEffect(model, selected, bottomFor, sheetMode, sidePx, camMem, requests, density, topEndPx, bottomTopPx, zoomCap, fitUntil).invoke()
    }
    // While following, the camera keeps the plane in the gap every second.
    LaunchedEffect(follow, sel) {
        // Returns at once when not following or when nothing is selected. Since follow and sel are
        // keys, turning follow off or changing the plane cancels the loop.
        if (!follow || sel == null) return@LaunchedEffect
        while (true) {
            delay(1000L)
            // zoomIn is false here, so each tick passes no flight points to the fit.
            recentre(model, sidePx, camMem, requests, density, topEndPx, bottomTopPx, zoomCap, fitUntil, false)
        }
    }
    // Closing the sheet returns the camera to where it was when the sheet opened, if nothing
    // else has moved it since.
    LaunchedEffect(sel) {
        // Also runs on first composition, when nothing is selected yet. Whether the camera moves
        // then depends only on what CamMemory.closed() returns.
        if (sel == null) camMem.closed()?.let { requests.value = CamRequest(it.lat, it.lon, it.zoom, durationMs = CamMemory.RESTORE_MS) }
    }
    // A newly chosen airport moves the radar there; the same airport keeps the saved camera.
    LaunchedEffect(airport?.ident) {
        val a = airport ?: return@LaunchedEffect
        // shownAirport lives in the model, so coming back to this screen with the same airport
        // keeps the saved camera instead of jumping to the airport.
        if (model.shownAirport != a.ident) {
            model.setShownAirport(a.ident)
            // animate = false jumps straight to the airport at START_ZOOM.
            requests.value = CamRequest(a.lat, a.lon, START_ZOOM, animate = false)
        }
    }

    // Back is taken only when SheetMachine says the selection, sheet and overhead state have
    // something to close. Otherwise it passes on to the next handler.
    BackHandler(enabled = SheetMachine.handlesBack(SheetMachine.State(sel, sheet, overhead.open))) {
        model.sheetEvent(SheetEvent.Back)
    }

    // ---- locate me -------------------------------------------------------------------------
    val locReq = remember { arrayOfNulls<CancellationSignal>(1) }
    val locating = remember { mutableStateOf(false) }
    var locationOff by remember { mutableStateOf(false) }
    val onFix: (LatLon?) -> Unit = { p -> onMeLocation(locating, model, requests, p) }
    // locating stays true until onMeLocation clears it. When Locate.request returns false because
    // location is off, the flag is cleared here and the location-off notice shows.
    val locate = {
        locating.value = true
        locationOff = !Locate.request(context, locReq, onFix)
        if (locationOff) locating.value = false
    }
    // On a grant, a fix is asked for at once; a denial does nothing.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) locate()
    }
    DisposableEffect(Unit) { CancelOnDispose(locReq) }

    val scheme = cs
    // Rebuilt only when dark mode or the colour scheme changes, and RadarColors is rebuilt with
    // it.
    val palette = remember(dark, scheme) {
        MapPalette(dark, scheme.primary.toArgb(), scheme.tertiary.toArgb(), scheme.error.toArgb())
    }
    val colors = remember(palette) { RadarColors(palette, MILITARY, HELI) }
    // Remembered on dark only, so the basemap's start camera is fixed: the model's saved camera
    // first, then the airport, then 0,0, at START_ZOOM when nothing is saved. Later airport
    // changes reach the basemap through requests. The callbacks read topEndPx and bottomTopPx
    // through their State objects, so they see the latest layout.
    val args = remember(dark) {
        val saved = model.savedCamera()
        BasemapArgs(
            null,
            saved?.first ?: airport?.lat ?: 0.0,
            saved?.second ?: airport?.lon ?: 0.0,
            saved?.third ?: START_ZOOM,
            dark,
            requests,
            { c, moving -> model.onCamera(c as RadarCam, moving as Boolean) },
            { x, y -> onRadarTap(draw, model, requests, x as Float, y as Float) },
            onGestureStart = { camMem.hand() },
            onGestureEnd = { keepFollowing(model, topEndPx.value, bottomTopPx.value) },
        )
    }

    Box(Modifier.fillMaxSize().testTag("radar")) {
        // The basemap is composed first and the canvas after it, so aircraft are drawn over the
        // map.
        radarBasemap(args)
        // Draw-only: taps pass through to the basemap below, which reports them to onTap.
        Canvas(Modifier.fillMaxSize()) {
            // Nothing is drawn until the model has a camera.
            val c = cam ?: return@Canvas
            // The selected plane's position, reckoned to this frame. Its flight line is built from
            // that point, and there is no line when the position is unknown.
            val at = model.selectedPosition(frameNow)
            val line = if (at != null) detail?.line(at) else null
            // The overhead radius is given only while the overhead list is open. The flight pieces
            // are empty when there is no line.
            val scene = RadarScene(
                withSelected(model, traffic.aircraft, selLive), sel, line?.flown.orEmpty(), me,
                if (overhead.open) Overhead.RADIUS_NM else null, diagrams, settings.showTags,
                line?.gap.orEmpty(), line?.ahead.orEmpty(), line?.startDot,
            )
            // at is also passed as selectedAt, so the selected plane is placed at its reckoned
            // position, the same point its line starts from.
            draw.draw(drawContext.canvas.nativeCanvas, c, scene, colors, at)
        }

        // Its layout callback records the bottom edge of these controls as topEndPx.
        Column(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .onGloballyPositioned { topEndPx.value = it.positionInRoot().y + it.size.height },
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Surface(
                    onClick = onAirports,
                    modifier = Modifier.weight(1f).height(56.dp),
                    shape = RoundedCornerShape(28.dp),
                    color = cs.surfaceContainerLowest,
                    shadowElevation = 4.dp,
                ) {
                    Row(Modifier.padding(start = 18.dp, end = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Sym.search, null, Modifier.size(22.dp), tint = cs.onSurfaceVariant)
                        Spacer(Modifier.width(12.dp))
                        Text(
                            airport?.let { "${it.code} · ${it.name}" } ?: "Search airports",
                            Modifier.weight(1f),
                            color = cs.onSurface,
                            fontSize = 15.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
                Spacer(Modifier.width(10.dp))
                MapFab(Sym.settings, "Settings", onSettings)
            }
            Spacer(Modifier.height(10.dp))
            ModeToggle(MapMode.RADAR, onMode)
            Spacer(Modifier.height(8.dp))
            // Counts the traffic frame's aircraft inside the camera's view, or 0 before the first
            // camera.
            val visible = cam?.let { c -> traffic.aircraft.count { c.visible(it.a.lat, it.a.lon) } } ?: 0
            Pill(RadarText.chip(visible, traffic.updatedAt, traffic.loading, nowMs), icon = Sym.flight)
            // A null notice hides the whole retry surface. Tapping anywhere on the surface fetches
            // the current view.
            val notice = LiveNotice.INSTANCE.text(traffic.updatedAt, nowMs, traffic.problem, model.pausedForMs())
            if (notice != null) {
                Spacer(Modifier.height(8.dp))
                Surface(
                    onClick = { refreshRadar(model, scope) },
                    shape = RoundedCornerShape(16.dp),
                    color = cs.surfaceContainerLowest,
                    shadowElevation = 2.dp,
                ) {
                    Row(
                        Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Sym.info, null, Modifier.size(16.dp), tint = cs.onSurfaceVariant)
                        Text(notice, Modifier.weight(1f, fill = false), color = cs.onSurfaceVariant, fontSize = 13.sp, lineHeight = 17.sp)
                        Text("Retry", color = cs.primary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }

        // Pinned to the bottom above the floating bar. Its layout callback stores its top edge,
        // and the sel and sheet it was laid out for.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = barSpace + 12.dp)
                .onGloballyPositioned {
                    bottomTopPx.value = it.positionInRoot().y
                    bottomFor.value = sel to sheet
                },
        ) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End)) {
                // Recentre is offered once the map no longer follows the selected plane.
                if (sel != null && !follow) {
                    MapFab(Sym.centerFocusStrong, "Recentre", {
                        // Launched on the screen's scope. It fits the plane's whole flight, not
                        // just the plane.
                        scope.launch { showWhole(model, sidePx, camMem, requests, density, topEndPx, bottomTopPx, zoomCap, fitUntil) }
                    })
                }
                // The label reads Locating while a request is out. The button takes the glass
                // style while the overhead list is open.
                MapFab(Sym.nearMe, if (locating.value) "Locating" else "Locate me", {
                    // Coarse location is enough. Without that permission, the launcher asks first
                    // and its callback locates on a grant.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locate()
                    } else {
                        permission.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
                    }
                }, glass = overhead.open)
            }
            Spacer(Modifier.height(12.dp))
            // The selected aircraft: taken from its own poll when that matches sel, otherwise from
            // the traffic frame, otherwise null.
            val ac = selLive?.aircraft?.takeIf { it.hex == sel } ?: traffic.aircraft.firstOrNull { it.a.hex == sel }?.a
            // The branches are tried in order, so only one panel shows: a selection with no data,
            // then the minimised bar, then the expanded sheet, then the overhead list, then the
            // location-off notice. When a plane is found but the sheet is CLOSED, neither bar nor
            // sheet shows, and a later branch may.
            when {
                sel != null && ac == null -> LostBar(sel.orEmpty()) { model.sheetEvent(SheetEvent.Close) }
                ac != null && sheet == SheetMode.MINIMIZED -> AircraftBar(
                    ac, detail, settings,
                    onExpand = { model.sheetEvent(SheetEvent.Expand) },
                    onShare = { share(context, radarAcFor(model, ac), detail, settings) },
                    onClose = { model.sheetEvent(SheetEvent.Close) },
                )
                ac != null && sheet == SheetMode.EXPANDED -> AircraftSheet(
                    radarAcFor(model, ac), detail, settings, follow,
                    onFollow = { model.setFollow(it) },
                    onShare = { share(context, radarAcFor(model, ac), detail, settings) },
                    onMinimize = { model.sheetEvent(SheetEvent.Minimize) },
                    onClose = { model.sheetEvent(SheetEvent.Close) },
                    onPhoto = { photoCredit(context, it) },
                )
                // The camera pose is saved before selecting, so closing the sheet can bring the
                // view back to where the list was shown.
                overhead.open -> OverheadSheet(model, settings, nowMs) { a ->
                    model.cam.value?.let { camMem.opened(it.pose()) }
                    model.sheetEvent(SheetEvent.Select(a.hex))
                }
                locationOff -> Surface(
                    Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp),
                    color = cs.surfaceContainerLowest,
                    shadowElevation = 4.dp,
                ) {
                    Row(Modifier.padding(start = 16.dp, end = 4.dp, top = 4.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Sym.locationOn, null, Modifier.size(20.dp), tint = cs.onSurfaceVariant)
                        Spacer(Modifier.width(10.dp))
                        Text("Location is off", Modifier.weight(1f), color = cs.onSurface, fontSize = 14.sp)
                        TextButton({ openLocationSettings(context) }) { Text("Settings") }
                        // Close only hides the notice; location stays off.
                        TextButton({ locationOff = false }) { radarLocationOffCloseIcon(); Text("Close") }
                    }
                }
            }
        }
    }
}

/** The radar and airport modes of the Map tab, as a connected button pair. */
@Composable
fun ModeToggle(mode: MapMode, onMode: (MapMode) -> Unit, modifier: Modifier = Modifier) {
    // Radar and Airport match MapMode.entries by position, and the icon for the current mode is
    // the filled one.
    Connected(
        listOf("Radar", "Airport"),
        mode.ordinal,
        { emitModeIndex(onMode, it) },
        modifier,
        icons = listOf(
            if (mode == MapMode.RADAR) Sym.radarFill else Sym.radar,
            if (mode == MapMode.AIRPORT) Sym.localAirportFill else Sym.localAirport,
        ),
    )
}

/**
 * Maps the tapped index to MapMode.entries, and an index past the enum throws.
 */
private fun emitModeIndex(onMode: (MapMode) -> Unit, index: Int) = onMode(MapMode.entries[index])

/** The minimised sheet: who and where to; an upward drag or the arrow opens the sheet. */
@Composable
fun AircraftBar(a: Aircraft, detail: Detail?, ui: UiSettings, onExpand: () -> Unit, onShare: () -> Unit, onClose: () -> Unit) {
    // 40dp in pixels at the current density: the drag distance handed to AircraftBarPointerHandler
    // along with onExpand.
    val threshold = with(LocalDensity.current) { 40.dp.toPx() }
    Surface(
        Modifier
            .fillMaxWidth()
            .pointerInput(Unit, AircraftBarPointerHandler(threshold, onExpand)),
        shape = RoundedCornerShape(24.dp),
        color = cs.surfaceContainerLowest,
        shadowElevation = 6.dp,
    ) {
        Row(Modifier.padding(start = 16.dp, end = 4.dp, top = 6.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f).clickable(onClick = onExpand)) {
                Text(a.label, color = cs.onSurface, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                // The route shows only when the detail has one, and an empty type is dropped. The
                // altitude text is always included.
                val route = detail?.route?.let { "${it.from.code} → ${it.to.code}" }
                Text(
                    listOfNotNull(route, a.type.ifEmpty { null }, Fmt.alt(a.altFt, ui.alt)).joinToString(" · "),
                    color = cs.onSurfaceVariant,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            IconButton(onExpand, content = radarOpenDetailsIcon)
            TextButton(onShare) { radarBarShareIcon(); Text("Share") }
            TextButton(onClose) { radarBarCloseIcon(); Text("Close") }
        }
    }
}

/** A selection with no live position yet. */
@Composable
private fun LostBar(hex: String, onClose: () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp), color = cs.surfaceContainerLowest, shadowElevation = 6.dp) {
        Row(Modifier.padding(start = 16.dp, end = 4.dp, top = 6.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            // Locale.ROOT keeps the upper-casing of the hex code the same whatever the device
            // locale.
            Text("Looking for ${hex.uppercase(Locale.ROOT)}", Modifier.weight(1f), color = cs.onSurface, fontSize = 15.sp)
            TextButton(onClose) { radarLostCloseIcon(); Text("Close") }
        }
    }
}

/** The expanded sheet: photo and credit, route, stats, type, follow, share, minimise and close. */
@Composable
private fun AircraftSheet(
    r: RadarAc,
    detail: Detail?,
    ui: UiSettings,
    follow: Boolean,
    onFollow: (Boolean) -> Unit,
    onShare: () -> Unit,
    onMinimize: () -> Unit,
    onClose: () -> Unit,
    onPhoto: (PhotoInfo) -> Unit,
) {
    val a = r.a
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(28.dp), color = cs.surfaceContainerLowest, shadowElevation = 6.dp) {
        Column(Modifier.heightIn(max = 460.dp).verticalScroll(rememberScrollState()).padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(a.label, color = cs.onSurface, fontSize = 20.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                    // Empty parts, such as a missing airline or registration, are dropped before
                    // joining.
                    val sub = listOf(detail?.airline.orEmpty(), a.reg, a.hex.uppercase(Locale.ROOT)).filter { it.isNotEmpty() }
                    Text(sub.joinToString(" · "), color = cs.onSurfaceVariant, fontSize = 13.5.sp, maxLines = 2)
                }
                TextButton(onShare) { radarSheetShareIcon(); Text("Share") }
                IconButton(onMinimize, content = radarSheetMinimizeIcon)
                TextButton(onClose) { radarSheetCloseIcon(); Text("Close") }
            }
            val photo = detail?.photo
            val image = detail?.image
            // The photo box shows while a photo is known or the lookup is not finished (including
            // when there is no detail yet). It is left out once the lookup ends with no photo.
            if (photo != null || detail?.photoDone != true) {
                Spacer(Modifier.height(10.dp))
                // Width over height when both are positive, otherwise 1.6. For example, a 1200 by
                // 800 photo gives 1.5.
                val ratio = if (photo != null && photo.width > 0 && photo.height > 0) photo.width.toFloat() / photo.height else 1.6f
                // The height is kept within the sheet's photo bounds first, and the width follows
                // from that height through the ratio.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .heightIn(SheetRest.PHOTO_MIN_DP.dp, SheetRest.PHOTO_MAX_DP.dp)
                        .aspectRatio(ratio, matchHeightConstraintsFirst = true)
                        .clip(RoundedCornerShape(16.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // An icon holds the place until the bitmap arrives.
                    if (image != null) {
                        Image(image.asImageBitmap(), "Photo of ${a.label}", Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    } else {
                        Icon(Sym.image, null, Modifier.size(36.dp), tint = cs.onSurfaceVariant)
                    }
                }
                // The credit opens the photo's page through onPhoto.
                if (photo != null) {
                    Text(
                        "Photo © ${photo.photographer}",
                        Modifier.padding(top = 4.dp).clickable { onPhoto(photo) },
                        color = cs.onSurfaceVariant,
                        fontSize = 12.sp,
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            val route = detail?.route
            if (route != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(route.from.code, color = cs.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text(route.from.city.ifEmpty { route.from.name }, color = cs.onSurfaceVariant, fontSize = 12.5.sp, maxLines = 1)
                    }
                    Icon(Sym.arrowForward, null, Modifier.size(20.dp), tint = cs.onSurfaceVariant)
                    Column(Modifier.weight(1f), horizontalAlignment = Alignment.End) {
                        Text(route.to.code, color = cs.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text(route.to.city.ifEmpty { route.to.name }, color = cs.onSurfaceVariant, fontSize = 12.5.sp, maxLines = 1)
                    }
                }
            } else {
                // Tells a finished lookup that found no route apart from one still running.
                Text(if (detail?.routeDone == true) "Route unknown" else "Looking up the route", color = cs.onSurfaceVariant, fontSize = 13.5.sp)
            }
            Spacer(Modifier.height(12.dp))
            Row(Modifier.fillMaxWidth()) {
                // A plane on the ground shows Ground in place of an altitude.
                RadarStat("Altitude", if (a.onGround) "Ground" else Fmt.alt(a.altFt, ui.alt), Modifier.weight(1f))
                RadarStat("Speed", Fmt.speed(a.gsKt, ui.speed), Modifier.weight(1f))
                RadarStat("Heading", Fmt.heading(a.trackDeg), Modifier.weight(1f))
            }
            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth()) {
                // An empty squawk shows a dash, and an emergency squawk is shown in the error
                // colour.
                RadarStat("Squawk", a.squawk.ifEmpty { "—" }, Modifier.weight(1f), a.isEmergencySquawk)
                RadarStat("Climb", Fmt.vrate(a.vrateFpm), Modifier.weight(1f))
                RadarStat("Class", r.cls.label, Modifier.weight(1f))
            }
            Spacer(Modifier.height(8.dp))
            // Uses the looked-up type name first, then the aircraft's own type, then a dash.
            RadarStat("Type", detail?.typeName.orEmpty().ifEmpty { a.type }.ifEmpty { "—" }, Modifier.fillMaxWidth())
            Spacer(Modifier.height(12.dp))
            // Tapping flips follow through onFollow.
            TChip("Follow", follow, { onFollow(!follow) }, icon = Sym.navigation)
        }
    }
}

/**
 * A label above its value in a column; warn switches the value to the error colour.
 */
@Composable
private fun RadarStat(label: String, value: String, modifier: Modifier, warn: Boolean = false) {
    Column(modifier.padding(end = 6.dp)) {
        Text(label, color = cs.onSurfaceVariant, fontSize = 12.sp, lineHeight = 16.sp, maxLines = 2)
        Text(value, color = if (warn) cs.error else cs.onSurface, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, lineHeight = 20.sp, maxLines = 2)
    }
}

/** Aircraft within [Overhead.RADIUS_NM] of own position, nearest first; a row selects its plane. */
@Composable
private fun OverheadSheet(model: RadarModel, ui: UiSettings, now: Long, onPick: (Aircraft) -> Unit) {
    // Collects the overhead flow itself, so the list updates without the caller passing it in.
    val oh by model.overhead.collectAsState()
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(28.dp), color = cs.surfaceContainerLowest, shadowElevation = 6.dp) {
        Column(Modifier.padding(vertical = 8.dp)) {
            Row(Modifier.padding(start = 18.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("Overhead", color = cs.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text(
                        when {
                            // The waiting text shows only before the first result, while updatedAt
                            // is not positive. After that, a reload keeps showing the radius and
                            // the age.
                            oh.loading && oh.updatedAt <= 0 -> "Looking for aircraft near you"
                            else -> "Within ${Overhead.RADIUS_NM.toInt()} nm · ${Fmt.ago(oh.updatedAt, now)}"
                        },
                        color = cs.onSurfaceVariant,
                        fontSize = 13.sp,
                    )
                }
                TextButton({ model.openOverhead(false) }) { radarOverheadCloseIcon(); Text("Close") }
            }
            oh.error?.let { Text(it, Modifier.padding(horizontal = 18.dp, vertical = 6.dp), color = cs.error, fontSize = 13.sp) }
            // The empty message waits for at least one result, so a list that has not loaded shows
            // nothing.
            if (oh.list.isEmpty() && oh.updatedAt > 0) {
                Text("No aircraft overhead", Modifier.padding(horizontal = 18.dp, vertical = 10.dp), color = cs.onSurfaceVariant, fontSize = 14.sp)
            }
            Column(Modifier.heightIn(max = 300.dp).verticalScroll(rememberScrollState())) {
                // Each entry pairs an aircraft with its distance and bearing from own position,
                // and tapping a row picks that aircraft.
                oh.list.forEach { (a, near) ->
                    TRow(
                        a.label,
                        listOf(a.type, Fmt.alt(a.altFt, ui.alt)).filter { it.isNotEmpty() }.joinToString(" · "),
                        onClick = { onPick(a) },
                        trailing = {
                            Text(
                                "${RadarText.distance(near.distanceNm)} ${Overhead.compass(near.bearingDeg)}",
                                color = cs.onSurfaceVariant,
                                fontSize = 13.5.sp,
                            )
                        },
                    )
                }
            }
        }
    }
}

/** Asks the location service for one current fix, cancelling any earlier request. */
object Locate {
    /** False when location is off (nothing is asked then); [onFix] gets null when no fix comes. */
    fun request(context: Context, locReq: Array<CancellationSignal?>, onFix: (LatLon?) -> Unit): Boolean {
        // With no location service, nothing is asked and false is returned, just as when location
        // is off.
        val lm = context.getSystemService(LocationManager::class.java) ?: return false
        if (!lm.isLocationEnabled) return false
        // Any earlier request that is still pending is cancelled before the new signal is stored.
        locReq[0]?.cancel()
        val signal = CancellationSignal()
        locReq[0] = signal
        // Uses the network provider when it is enabled, otherwise GPS.
        val provider = if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) LocationManager.NETWORK_PROVIDER else LocationManager.GPS_PROVIDER
        try {
            // The answer is delivered on the main thread through the main executor.
            lm.getCurrentLocation(provider, signal, ContextCompat.getMainExecutor(context)) { deliverLatLon(onFix, it) }
        } catch (e: Exception) {
            // No permission or no such provider: no fix.
            onFix(null)
        }
        // True means a request was made, even one that failed at once after onFix had already
        // received null.
        return true
    }

    /**
     * Static for Java callers. It converts a Location to a LatLon and passes null through.
     */
    @JvmStatic
    fun deliverLatLon(onFix: (LatLon?) -> Unit, location: Location?) = onFix(location?.let { LatLon(it.latitude, it.longitude) })
}

/** A fix puts own position on the radar, moves there and opens the overhead list. */
private fun onMeLocation(locating: MutableState<Boolean>, model: RadarModel, requests: MutableStateFlow<CamRequest?>, p: LatLon?) {
    // Cleared first, so a null fix also ends the Locating state.
    locating.value = false
    if (p == null) return
    model.setMe(p)
    // Zooms to at least OVERHEAD_ZOOM: from zoom 8 it goes to 10, and from 12 it stays at 12. With
    // no camera, START_ZOOM 9 becomes 10.
    requests.value = CamRequest(p.lat, p.lon, maxOf(model.cam.value?.zoom ?: START_ZOOM, OVERHEAD_ZOOM))
    // The overhead list opens after the camera request.
    model.openOverhead(true)
}

/** A tap: a plane selects it, a group zooms in on it, empty map goes to the sheet machine. */
private fun onRadarTap(draw: RadarDraw, model: RadarModel, requests: MutableStateFlow<CamRequest?>, x: Float, y: Float) {
    val cam = model.cam.value ?: return
    // The markers are placed again from the model's current state before the hit test, so the tap
    // is checked against positions as of now, and aircraftOf reads the same list.
    draw.place(cam, withSelected(model, model.traffic.value.aircraft, model.selLive.value), model.selected.value, model.selectedPosition(model.now()))
    // The hit radius is 24dp in pixels.
    when (val m = draw.hit(x, y, 24f * cam.density)) {
        is Marker.One -> {
            val r = draw.aircraftOf(m) ?: return
            // The pose is saved only when nothing was selected, so moving from one plane to
            // another keeps the pose from before the first plane was picked.
            if (model.selected.value == null) model.camMemory.opened(cam.pose())
            model.sheetEvent(SheetEvent.Select(r.a.hex))
        }
        is Marker.Group -> requests.value = CamRequest(cam.latAt(m.y), cam.lonAt(m.x), cam.zoom + 2)
        null -> model.sheetEvent(SheetEvent.TapEmptyMap)
    }
}

/** After a gesture, following stops unless the plane is still near where the map keeps it. */
private fun keepFollowing(model: RadarModel, topEndPx: Float, bottomTopPx: Float) {
    val cam = model.cam.value ?: return
    // Acts only while following. The position check is made against the camera as it is after the
    // gesture.
    if (!model.following()) return
    val at = model.selectedPosition(model.now()) ?: return
    // The gap's centre comes from the bottom of the top controls and the height the bottom panel
    // covers, which is cam.h minus the panel's top.
    val gapY = FollowFit.gapCentreY(cam.h, topEndPx, cam.h - bottomTopPx)
    if (!FollowFit.keepFollowingAfterGesture(cam, at, gapY)) model.setFollow(false)
}

/** Fetches the current view at once (the notice's retry). */
private fun refreshRadar(model: RadarModel, scope: CoroutineScope) {
    val c = model.cam.value ?: return
    // An invalid camera fetches nothing.
    if (!c.valid()) return
    // The viewport is the camera's centre plus half its diagonal in nautical miles.
    scope.launch { model.fetch(Viewport(c.lat, c.lon, c.halfDiagonalNm)) }
}

/** Centres the selected plane in the gap between the top controls and the bottom sheet; with
 *  [zoomIn] it also zooms in (up to the follow zoom) as far as its flight still fits. */
internal fun recentre(
    model: RadarModel,
    sidePx: Float,
    camMem: CamMemory,
    requests: MutableStateFlow<CamRequest?>,
    dens: Density,
    topEndPx: State<Float>,
    bottomTopPx: State<Float>,
    zoomCap: State<Float>,
    fitUntil: State<Float>,
    zoomIn: Boolean,
) {
    val cam = model.cam.value ?: return
    val at = model.selectedPosition(model.now()) ?: return
    // Flight points are used only when zooming in; otherwise no flight points are fitted.
    val pts = if (zoomIn) model.detail.value?.line(at)?.fitPoints.orEmpty() else emptyList()
    // The height the bottom panel covers, never negative, plus 8dp. With cam.h at 2000 and the
    // panel's top at 1400, this is 600 px plus 8dp.
    val reserve = (cam.h - bottomTopPx.value).coerceAtLeast(0f) + with(dens) { 8.dp.toPx() }
    // CamMemory's follow zoom for the current zoom, capped by zoomCap.
    val zoomTo = camMem.followZoom(cam.zoom).coerceAtMost(zoomCap.value.toDouble())
    // When there is no target, the camera does not move.
    val t = FollowFit.target(cam, at, pts, topEndPx.value, reserve, sidePx, zoomIn, fitUntil.value.toDouble(), zoomTo) ?: return
    // The placement is recorded in CamMemory as a follow before the request is written.
    camMem.placed(t.zoom, followed = true)
    requests.value = CamRequest(t.lat, t.lon, t.zoom)
}

/** Fits the selected plane's whole flight (flown, origin leg and the leg ahead) into the gap. */
internal fun showWhole(
    model: RadarModel,
    sidePx: Float,
    camMem: CamMemory,
    requests: MutableStateFlow<CamRequest?>,
    dens: Density,
    topEndPx: State<Float>,
    bottomTopPx: State<Float>,
    zoomCap: State<Float>,
    fitUntil: State<Float>,
) {
    val cam = model.cam.value ?: return
    val at = model.selectedPosition(model.now()) ?: return
    val line = model.detail.value?.line(at)
    // The fit covers the flown points, the leg ahead and the current position. With no detail,
    // only the position is fitted.
    val pts = line?.let { it.fitPoints + it.ahead }.orEmpty() + at
    val bottom = (cam.h - bottomTopPx.value).coerceAtLeast(0f) + with(dens) { 8.dp.toPx() }
    // A null fit leaves the camera where it is.
    val t = RadarFit.fit(cam, pts, topEndPx.value, bottom, sidePx, fitUntil.value.toDouble()) ?: return
    // CamMemory gets the fit's own zoom, and the request below caps it at zoomCap.
    camMem.placed(t.zoom)
    requests.value = CamRequest(t.lat, t.lon, t.zoom.coerceAtMost(zoomCap.value.toDouble()))
}

/** The traffic frame's entry for [a], or [a] with its class worked out. */
private fun radarAcFor(model: RadarModel, a: Aircraft): RadarAc =
    model.traffic.value.aircraft.firstOrNull { it.a.hex == a.hex }?.copy(a = a) ?: RadarAc(a, model.classOf(a))

/** The traffic frame, plus the selected plane from its own poll when the frame lacks it. */
private fun withSelected(model: RadarModel, aircraft: List<RadarAc>, live: SelLive?): List<RadarAc> {
    // Returns the frame unchanged unless the plane's own poll matches the current selection.
    val a = live?.aircraft?.takeIf { it.hex == model.selected.value } ?: return aircraft
    // The plane is appended only when the frame lacks it, so it is never drawn twice.
    return if (aircraft.any { it.a.hex == a.hex }) aircraft else aircraft + radarAcFor(model, a)
}

/** Shares ShareText's line for the plane through the system share sheet. */
private fun share(context: Context, r: RadarAc, d: Detail?, ui: UiSettings) {
    val a = r.a
    // Altitude and speed are formatted in the user's units before ShareText builds the line.
    val text = ShareText.text(a, d?.route, d?.typeName.orEmpty(), Fmt.alt(a.altFt, ui.alt), Fmt.speed(a.gsKt, ui.speed))
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    try {
        // A chooser with no title; any failure to start it is ignored.
        context.startActivity(Intent.createChooser(send, null))
    } catch (_: Throwable) { }
}

/** Opens the photo's page, where its credit and licence are. */
private fun photoCredit(context: Context, p: PhotoInfo) {
    try {
        // NEW_TASK lets the activity start from a context that is not an activity, and any failure
        // is ignored.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(p.link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (_: Throwable) { }
}

private fun openLocationSettings(context: Context) {
    try {
        // Opens the system location settings, and any failure is ignored.
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (_: Throwable) { }
}

/**
 * The zoom for a newly chosen airport, and for the first camera when nothing is saved.
 */
private const val START_ZOOM = 9.0
/**
 * The least zoom after a location fix.
 */
private const val OVERHEAD_ZOOM = 10.0
/**
 * ARGB colours handed to RadarColors along with the palette.
 */
private const val MILITARY = 0xFF6B8E23.toInt()
private const val HELI = 0xFF8E24AA.toInt()
