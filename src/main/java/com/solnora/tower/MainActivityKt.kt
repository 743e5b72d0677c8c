/*
 * Root Compose screen for the app. It resolves light or dark mode from the saved theme, collects
 * state flows from the app preferences, the live model and the radar, and keeps navigation in two
 * pieces of state: a tab index and an overlay that, when set, wins over the tab. Keyed
 * LaunchedEffects pass MutableState holders to helper loaders, which fill in search results,
 * frequencies, flights and airport lists while the UI reads the same holders. The private handlers
 * at the end forward UI callbacks to the preferences, the radar, the layouts, the recorder or the
 * model.
 */
package com.solnora.tower

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.location.LocationManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.solnora.tower.alerts.AlertSettings
import com.solnora.tower.alerts.AlertWorker
import com.solnora.tower.alerts.Notifier
import com.solnora.tower.data.Airport
import com.solnora.tower.data.Frequency
import com.solnora.tower.data.Runway
import com.solnora.tower.data.ThemeMode
import com.solnora.tower.data.UiSettings
import com.solnora.tower.radar.FlightResults
import com.solnora.tower.radar.MapMode
import com.solnora.tower.ui.AirportDetail
import com.solnora.tower.ui.AirportsScreen
import com.solnora.tower.ui.AlertsScreen
import com.solnora.tower.ui.BarTab
import com.solnora.tower.ui.ExportScreen
import com.solnora.tower.ui.FloatingNavBar
import com.solnora.tower.ui.MapCamera
import com.solnora.tower.ui.MapScreen
import com.solnora.tower.ui.ModeToggle
import com.solnora.tower.ui.RadarScreen
import com.solnora.tower.ui.ReplayClock
import com.solnora.tower.ui.ReplayScreen
import com.solnora.tower.ui.SettingsScreen
import com.solnora.tower.ui.Sym
import com.solnora.tower.ui.TowerTheme
import com.solnora.tower.ui.TranscriptScreen
import com.solnora.tower.ui.cs
import com.solnora.tower.ui.openLiveAtc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// ---- root -----------------------------------------------------------------

@Composable
fun TowerRoot(app: TowerApp, model: LiveModel, resumed: Boolean, pendingAirport: MutableState<String?>) {
    val settingsState = app.prefs.ui.collectAsState()
    val settings by settingsState
    // SYSTEM follows the device night flag. A uiMode whose night bits equal UI_MODE_NIGHT_YES
    // gives true, and any other value, such as UI_MODE_NIGHT_UNDEFINED, gives false.
    val dark = when (settings.theme) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        ThemeMode.SYSTEM -> (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
    TowerTheme(dark) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // Tab index: 0 is the map, 1 airports, 2 transcript, and any other value falls to the
        // alerts branch, which is index 3 in the nav bar.
        val tabState = remember { mutableIntStateOf(0) }
        var tab by tabState
        // Any overlay other than NONE is drawn in place of the current tab's screen, and the tab
        // value is kept underneath it.
        val overlayState = remember { mutableStateOf<Over?>(Over.NONE) }
        var overlay by overlayState
        // Set by the airports list just before the overlay switches to DETAIL. That branch shows
        // only while this is non-null.
        var detail by remember { mutableStateOf<Airport?>(null) }
        val airportState = model.airport.collectAsState()
        val airport by airportState
        val renderer by model.renderer.collectAsState()
        val layout by model.layout.collectAsState()
        val live by model.live.collectAsState()
        val tracks by model.tracks.collectAsState()
        val historyNote by model.historyNote.collectAsState()
        val alerts by app.prefs.alerts.collectAsState()
        val log by app.prefs.log.collectAsState()

        // Remembered across screen switches, so pan and zoom survive leaving and returning. Replay
        // and export share the same camera and clock instances.
        val airportCamera = remember { MapCamera() }
        val replayCamera = remember { MapCamera() }
        val replayClock = remember { ReplayClock() }
        // Counts each Clear in Settings, so the sizes shown there are read again.
        var clears by remember { mutableIntStateOf(0) }
        val freqsState = remember { mutableStateOf<List<Frequency>>(emptyList()) }
        val freqs by freqsState
        // Reloaded whenever the selected airport changes. With no airport the list keeps its value.
        LaunchedEffect(airport) {
            loadAirportData(airportState, app, freqsState)
        }

        // Keyed on the pending value. The holder itself is passed so the helper can read it and
        // change the tab and overlay through their holders.
        LaunchedEffect(pendingAirport.value) {
            openPendingAirport(pendingAirport, app, model, tabState, overlayState)
        }

        val radarMode by app.radar.mode.collectAsState()
        // Because && binds tighter than ||, this reads as resumed && ((map tab, no overlay,
        // airport mode) || replay overlay). For example, the replay overlay over the alerts tab
        // gives true while resumed, and the export overlay gives false.
        val liveVisible = resumed && (tab == 0 && overlay == Over.NONE && radarMode == MapMode.AIRPORT || overlay == Over.REPLAY)
        val radarVisible = resumed && tab == 0 && overlay == Over.NONE && radarMode == MapMode.RADAR
        // Each effect restarts only when its boolean flips, so the model and radar see one call
        // per change, not one per recomposition.
        LaunchedEffect(liveVisible) { setLiveVisible(model, liveVisible) }
        LaunchedEffect(radarVisible) { setRadarVisible(app, radarVisible) }

        // Read once at first composition. After that it changes only in the permission result
        // callback or through the request helper.
        val notifOkState = remember { mutableStateOf(Notifier.canPost(context)) }
        var notifOk by notifOkState
        val notificationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
            notifOk = Notifier.canPost(context)
        }
        // Runs once each time this composable enters composition, asking up front before the
        // Alerts tab is opened.
        LaunchedEffect(Unit) {
            requestNotificationPermission(notificationLauncher, notifOkState)
        }

        val queryState = remember { mutableStateOf("") }
        var query by queryState
        val searchResultsState = remember { mutableStateOf<List<Airport>>(emptyList()) }
        val searchResults by searchResultsState
        val largeAirportsState = remember { mutableStateOf<List<Airport>>(emptyList()) }
        val largeAirports by largeAirportsState
        val pinnedAirportsState = remember { mutableStateOf<List<Airport>>(emptyList()) }
        val pinnedAirports by pinnedAirportsState
        // Null means no lookup has run yet. An empty list means permission was denied or no fix
        // was found, so the two cases stay apart.
        var nearby by remember { mutableStateOf<List<Pair<Airport, Double>>?>(null) }
        // Each change to the query cancels the running load and starts a new one with the latest
        // text.
        LaunchedEffect(query) {
            towerRootResultsLoad(app, queryState, searchResultsState)
        }

        val flightsState = remember { mutableStateOf<FlightResults?>(null) }
        val flights by flightsState
        val searchingState = remember { mutableStateOf(false) }
        val searching by searchingState
        val recentSearches by app.radar.recentSearches.collectAsState()
        val flightRetryState = remember { mutableStateOf(0) }
        var flightRetries by flightRetryState
        // Keyed on flightRetries as well, so bumping the counter re-runs the same query as a
        // retry.
        LaunchedEffect(query, flightRetries) {
            towerRootFlightSearch(app, queryState, searchingState, flightRetryState, flightsState)
        }
        LaunchedEffect(Unit) {
            towerRootLargeLoad(app, largeAirportsState)
        }
        LaunchedEffect(settings.pinned) {
            towerRootPinnedLoad(app, settingsState, pinnedAirportsState)
        }

        // ---- nearby airport discovery from the last known location -------------
        // Picks the freshest last known fix across providers.
        fun findNearby() {
            // The service lookup can give null, hence the safe call below, which then yields no
            // fixes.
            val lm = context.getSystemService(LocationManager::class.java)
            val loc: Location? = try {
                // Takes the newest fix by time across all three providers. If none has a fix,
                // maxByOrNull gives null. A provider that refuses, such as GPS with only coarse
                // permission before Android 12, is skipped.
                listOf(LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER, LocationManager.GPS_PROVIDER)
                    .mapNotNull { p -> runCatching { lm?.getLastKnownLocation(p) }.getOrNull() }
                    .maxByOrNull { l -> l.time }
            } catch (t: Throwable) { null }
            // The fix is read on the calling thread. Only the distance ranking runs on
            // Dispatchers.Default, and the result is written back in the composition scope.
            scope.launch {
                nearby = if (loc == null) emptyList() else withContext(Dispatchers.Default) { towerRootNearbyAirports(app, loc) }
            }
        }

        // On grant the lookup runs. On denial nearby becomes an empty list, so it no longer stays
        // null.
        val locationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                findNearby()
            } else {
                nearby = emptyList()
            }
        }

        val checkingState = remember { mutableStateOf(false) }
        var checking by checkingState
        // Enabled only away from the plain map tab. Export steps back to replay, a bare non-map
        // tab returns to the map, and any other overlay simply closes.
        BackHandler(enabled = overlay != Over.NONE || tab != 0) {
            overlay = when (overlay) {
                Over.EXPORT -> Over.REPLAY
                Over.NONE -> {
                    tab = 0
                    Over.NONE
                }
                else -> Over.NONE
            }
        }

        // Overlays are checked before tabs. DETAIL needs a selected detail airport, and REPLAY and
        // EXPORT need a current airport. Without them the when falls through to the tab screen.
        Box(Modifier.fillMaxSize().background(cs.background)) {
            val current = airport
            when {
                overlay == Over.SETTINGS -> SettingsScreen(
                    settings,
                    pinnedAirports,
                    remember(clears) { app.recorder.bytes() },
                    remember(clears) { app.layouts.cacheBytes() },
                    BuildConfig.VERSION_NAME,
                    { overlay = Over.NONE },
                    { f -> saveUiSettings(app, f) },
                    { togglePinnedInList(app, it) },
                    { clearTrackRecording(app); clears++ },
                    { clearLayouts(app); clears++ },
                )

                overlay == Over.DETAIL && detail != null -> {
                    val selected = detail!!
                    // Keyed on the selected airport, so opening a different one starts from empty
                    // lists and never shows the previous airport's frequencies or runways.
                    val detailFrequenciesState = remember(selected) { mutableStateOf<List<Frequency>>(emptyList()) }
                    val detailFrequencies by detailFrequenciesState
                    val runwaysState = remember(selected) { mutableStateOf<List<Runway>>(emptyList()) }
                    val runways by runwaysState
                    LaunchedEffect(selected) {
                        launchAirportDetails(app, selected, detailFrequenciesState, runwaysState)
                    }
                    AirportDetail(
                        selected,
                        detailFrequencies,
                        runways,
                        settings.pinned.contains(selected.ident),
                        { overlay = Over.NONE },
                        {
                            // The map camera is reset only for a different airport. Reopening the
                            // current one keeps its pan and zoom, and then the view returns to the
                            // map tab.
                            if (model.airport.value?.ident != selected.ident) airportCamera.reset()
                            model.select(selected)
                            overlay = Over.NONE
                            tab = 0
                        },
                        { togglePinnedFromDetail(app, selected) },
                        { openLiveAtc(context, selected) },
                    )
                }

                // Given the same camera and clock as export, so export opens at the view and time
                // left in replay.
                overlay == Over.REPLAY && current != null -> ReplayScreen(
                    current,
                    renderer,
                    tracks,
                    settings,
                    replayCamera,
                    replayClock,
                    historyNote,
                    { overlay = Over.NONE },
                    { loadHistory(model) },
                    { overlay = Over.EXPORT },
                )

                // Back from export returns to replay, matching the BackHandler.
                overlay == Over.EXPORT && current != null -> ExportScreen(
                    current,
                    renderer,
                    tracks,
                    settings,
                    replayCamera,
                    replayClock,
                    freqs,
                    { overlay = Over.REPLAY },
                )

                // On the map tab, radar mode takes priority over the airport map.
                tab == 0 && radarMode == MapMode.RADAR -> RadarScreen(
                    app.radar,
                    current,
                    settings,
                    dark,
                    { tab = 1 },
                    { overlay = Over.SETTINGS },
                    { mode -> setRadarMode(app, mode) },
                )

                // The note is null unless the layout is Ready, and the loading step is null unless
                // it is Loading.
                tab == 0 -> MapScreen(
                    current,
                    renderer,
                    (layout as? LayoutState.Ready)?.note,
                    layout is LayoutState.Loading,
                    live.aircraft,
                    live.updatedAt,
                    live.error,
                    freqs,
                    settings,
                    airportCamera,
                    { tab = 1 },
                    { overlay = Over.SETTINGS },
                    {
                        // Each replay opened from the map starts from a fresh camera, while the
                        // clock is kept.
                        replayCamera.reset()
                        overlay = Over.REPLAY
                    },
                    { toggleShowTags(app) },
                    { nm -> setRadiusNm(model, nm) },
                    loadingStep = (layout as? LayoutState.Loading)?.step,
                    onRetryLayout = if ((layout as? LayoutState.Ready)?.canRetry == true) { { retryLayout(model) } } else null,
                    modeToggle = { ModeToggle(radarMode, { mode -> setRadarModeFromToggle(app, mode) }) },
                    onRetryLive = { retryLive(model) },
                )

                tab == 1 -> AirportsScreen(
                    query,
                    { query = it },
                    searchResults,
                    pinnedAirports,
                    nearby,
                    largeAirports,
                    settings.pinned,
                    { a ->
                        detail = a
                        // Detail is assigned first so the DETAIL branch has a non-null airport on
                        // the next composition.
                        overlay = Over.DETAIL
                    },
                    { togglePinnedInList(app, it) },
                    {
                        // With coarse permission already granted, the lookup runs at once.
                        // Otherwise the launcher asks, and its callback either runs the lookup or
                        // sets an empty list.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            findNearby()
                        } else {
                            locationLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
                        }
                    },
                    { overlay = Over.SETTINGS },
                    flights,
                    searching,
                    recentSearches,
                    { found ->
                        app.radar.rememberSearch(query)
                        // The current query text is stored as a recent search before the result is
                        // shown. Then the overlay is closed and the map tab opened so the radar
                        // view is visible.
                        app.radar.showFound(found)
                        overlay = Over.NONE
                        tab = 0
                    },
                    { flightRetries++ },
                )

                // The airport may be null here, and the open action then does nothing.
                tab == 2 -> TranscriptScreen(
                    current,
                    app.audio.name,
                    { openLiveAtcIfPresent(context, current) },
                    { overlay = Over.SETTINGS },
                )

                else -> AlertsScreen(
                    alerts,
                    pinnedAirports,
                    log,
                    notifOk,
                    { scope.launch { requestNotificationPermission(notificationLauncher, notifOkState) } },
                    { f -> saveAlertSettings(app, context, f) },
                    { clearAlertLog(app) },
                    {
                        // Set before the launch so the UI shows the busy state at once, before the
                        // coroutine starts.
                        checking = true
                        // The checking flag drops only after the check returns, failed or not. The
                        // launch uses the composition scope, so leaving the composition cancels it.
                        scope.launch { runEmergencyCheck(app, checkingState) }
                    },
                    checking,
                    { overlay = Over.SETTINGS },
                )
            }

            // The highlighted index follows the overlay: replay and export mark Map, detail marks
            // Airports, and otherwise the tab is shown. Picking any tab also clears the overlay.
            FloatingNavBar(
                listOf(
                    BarTab("Map", Sym.mapFill, Sym.map),
                    BarTab("Airports", Sym.localAirportFill, Sym.localAirport),
                    BarTab("Transcript", Sym.subtitlesFill, Sym.subtitles),
                    BarTab("Alerts", Sym.notificationsFill, Sym.notifications),
                ),
                when (overlay) {
                    Over.REPLAY, Over.EXPORT -> 0
                    Over.DETAIL -> 1
                    else -> tab
                },
                { i ->
                    tab = i
                    overlay = Over.NONE
                },
                Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}

// ---- handlers -------------------------------------------------------------

private fun openLiveAtcIfPresent(context: Context, airport: Airport?) {
    // A no-op when no airport is selected.
    if (airport != null) openLiveAtc(context, airport)
}

private fun clearTrackRecording(app: TowerApp) { app.recorder.clear() }
private fun clearAlertLog(app: TowerApp) { app.prefs.clearLog() }
private fun clearLayouts(app: TowerApp) { app.layouts.clear() }
private fun setRadarMode(app: TowerApp, mode: MapMode) { app.radar.setMode(mode) }
private fun setRadarModeFromToggle(app: TowerApp, mode: MapMode) { app.radar.setMode(mode) }

private fun saveUiSettings(app: TowerApp, f: (UiSettings) -> UiSettings) { app.prefs.updateUi(f) }
private fun saveAlertSettings(app: TowerApp, context: Context, f: (AlertSettings) -> AlertSettings) {
    app.prefs.updateAlerts(f)
    // Reads the alerts value after the update call. The worker is scheduled with true only when at
    // least one code is set, for example false when the code list is empty.
    AlertWorker.schedule(context, app.prefs.alerts.value.codes.isNotEmpty())
}

private fun togglePinnedFromDetail(app: TowerApp, a: Airport) { app.prefs.togglePin(a.ident) }
private fun togglePinnedInList(app: TowerApp, a: Airport) { app.prefs.togglePin(a.ident) }

/**
 * Flips only showTags, for example true to false, and copy keeps every other setting.
 */
private fun toggleShowTags(app: TowerApp) { app.prefs.updateUi { it.copy(showTags = !it.showTags) } }

/**
 * These forwarders pass the call straight to the live model, with the radius given in nautical
 * miles.
 */
private fun retryLayout(model: LiveModel) { model.retryLayout() }
private fun setRadiusNm(model: LiveModel, nm: Int) { model.setRadiusNm(nm) }
private fun loadHistory(model: LiveModel) { model.loadHistory() }
private fun retryLive(model: LiveModel) { model.retryLive() }
