package com.solnora.tower

import com.solnora.tower.alerts.GoAroundDetector
import com.solnora.tower.alerts.Notifier
import com.solnora.tower.data.Aircraft
import com.solnora.tower.data.Airport
import com.solnora.tower.data.LayoutRepository
import com.solnora.tower.data.LiveText
import com.solnora.tower.data.Track
import com.solnora.tower.data.TrackPoint
import com.solnora.tower.geo.Geo
import com.solnora.tower.geo.LocalProjection
import com.solnora.tower.map.MapRenderer
import com.solnora.tower.radar.AirportSeed
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveModel(
    internal val app: TowerApp,
    private val scope: CoroutineScope,
) {
    private val _airport = MutableStateFlow<Airport?>(null)
    val airport: StateFlow<Airport?> = _airport

    private val _layout = MutableStateFlow<LayoutState>(LayoutState.Loading("Loading airport"))
    val layout: StateFlow<LayoutState> = _layout

    private val _renderer = MutableStateFlow<MapRenderer?>(null)
    val renderer: StateFlow<MapRenderer?> = _renderer

    private val _live = MutableStateFlow(LiveState())
    val live: StateFlow<LiveState> = _live

    private val _tracks = MutableStateFlow<Map<String, Track>>(emptyMap())
    val tracks: StateFlow<Map<String, Track>> = _tracks

    private val _history = MutableStateFlow<String?>(null)
    val historyNote: StateFlow<String?> = _history

    /** Radius in nautical miles for the live poll around the selected airport. */
    var radiusNm = 10
        private set

    private var loadJob: Job? = null

    /** Seconds between live polls, clamped to 5..30. */
    private fun pollIntervalMs(): Long =
        app.prefs.ui.value.refreshSec.coerceIn(5, 30) * 1000L

    /** Whether [airport] is still the selected one. */
    private fun current(airport: Airport): Boolean = _airport.value?.ident == airport.ident

    /** Per-airport go-around detectors, kept across polls. */
    private val detectors = HashMap<String, GoAroundDetector>()

    /** Screen-on polling loop, and when it last polled, so a fresh airport isn't re-polled at once
     *  while a stale one refreshes promptly. */
    private var pollJob: Job? = null
    private var lastPollAt = 0L

    /** The ~30-second foreground loop that watches pinned airports for go-arounds, kept separate
     *  from [pollJob]. */
    private var pinnedWatchJob: Job? = null

    fun start(ident: String): Job = scope.launch {
        // An unknown ident falls back to KJFK; if that is absent too, nothing is selected.
        val airport = withContext(Dispatchers.IO) { findAirportOrDefault(ident) } ?: return@launch
        select(airport)
    }

    fun select(a: Airport) {
        val sameAirport = _airport.value?.ident == a.ident
        // Re-selecting the airport that is already shown, or still loading, keeps its layout and
        // running load.
        if (sameAirport && _layout.value is LayoutState.Ready) return
        if (sameAirport && loadJob?.isActive == true) return
        _airport.value = a
        app.prefs.updateUi { it.copy(airport = a.ident) }
        // Only a real switch clears live traffic, tracks, renderer and history. The poll restarts
        // with lastPollAt at 0, so the new airport is polled at once. If no poll was running, live
        // stays hidden.
        if (!sameAirport) {
            this._live.value = LiveState()
            _tracks.value = emptyMap()
            _renderer.value = null
            _history.value = null
            val job = pollJob
            if (job != null) {
                job.cancel(); pollJob = null; lastPollAt = 0L; setLiveVisible(true)
            }
        }
        this._layout.value = LayoutState.Loading("Loading ${a.code} map")
        loadJob?.cancel()
        loadJob = scope.launch {
            runCatching { loadLayout(a, force = false) }.onFailure { layoutFailed(a, it) }
        }
        scope.launch {
            val map = withContext(Dispatchers.IO) { loadTrackMap(a) }
            // Never clobber a screen that has since moved to another field.
            if (_airport.value?.ident == a.ident) _tracks.value = map
        }
    }

    /** Loads runways, then the local layout (unless [force]), then fetches a fresh one when
     *  there's no local layout or it's stale. */
    suspend fun loadLayout(a: Airport, force: Boolean) {
        val runways = withContext(Dispatchers.IO) { airportRunways(a) }
        val projection = LocalProjection(a.lat, a.lon)
        // A runways-only renderer goes up first, so something is drawn before the layout arrives.
        if (_renderer.value == null && current(a)) {
            _renderer.value = withContext(Dispatchers.Default) { renderProjection(projection, runways) }
        }
        val local = if (force) null else withContext(Dispatchers.IO) { app.layouts.local(a) }
        // Every suspension can outlast a switch to another airport, so each result is checked
        // before it is published.
        if (!current(a)) return
        if (local == null) {
            _layout.value = LayoutState.Loading("Loading ${a.code} map")
        } else {
            _renderer.value = withContext(Dispatchers.Default) { renderLocal(projection, local, runways) }
            if (!current(a)) return
            _layout.value = LayoutState.Ready(local, null)
            // A fresh local layout ends here. A stale one stays on screen while a new one is
            // fetched.
            if (!app.layouts.isStale(a.ident)) return
        }
        try {
            // Progress text replaces the screen only when there is no local layout to keep
            // showing.
            val fresh = app.layouts.fetch(a) { step ->
                if (current(a) && local == null) _layout.value = LayoutState.Loading(step)
            }
            if (!current(a)) return
            _renderer.value = withContext(Dispatchers.Default) { renderFresh(projection, fresh, runways) }
            if (!current(a)) return
            _layout.value = LayoutState.Ready(
                fresh,
                if (fresh.isEmpty) "No taxiway detail on the map for ${a.code} yet. Showing runways." else null,
            )
        } catch (e: CancellationException) {
            // Rethrown so a cancelled load stops instead of showing an error.
            throw e
        } catch (e: Exception) {
            // With a local layout already shown, a failed refresh keeps it silently.
            if (!current(a) || local != null) return
            // A missing diagram is not retryable; other failures pass true and offer retry.
            val noDiagram = e is LayoutRepository.NoDiagram
            _layout.value = LayoutState.Ready(
                null,
                if (noDiagram) "No taxiway detail on the map for ${a.code} yet. Showing runways."
                else "Detailed map unavailable right now. Showing runways. Tap to retry.",
                !noDiagram,
            )
        }
    }

    /** A load that failed outside its fetch (runways or local layout) offers a retry instead of
     *  loading forever. */
    private fun layoutFailed(a: Airport, e: Throwable) {
        if (e !is CancellationException && current(a))
            _layout.value = LayoutState.Ready(null, "Map unavailable right now. Tap to retry.", true)
    }

    fun refreshLayout() {
        val a = _airport.value ?: return
        loadJob?.cancel()
        // Forced: the local layout is skipped and a fresh one is always fetched.
        _layout.value = LayoutState.Loading("Loading ${a.code} map")
        loadJob = scope.launch {
            runCatching { loadLayout(a, force = true) }.onFailure { layoutFailed(a, it) }
        }
    }

    fun retryLayout() {
        val a = _airport.value ?: return
        loadJob?.cancel()
        _layout.value = LayoutState.Loading("Loading ${a.code} map")
        loadJob = scope.launch {
            runCatching { loadLayout(a, force = false) }.onFailure { layoutFailed(a, it) }
        }
    }

    /** Sets the live radius and polls again at once. */
    fun setRadiusNm(nm: Int) {
        radiusNm = nm
        retryLive()
    }

    fun retryLive() {
        // Clearing lastPollAt makes the restarted loop seed from radar and poll immediately.
        pollJob?.cancel()
        pollJob = null
        lastPollAt = 0L
        setLiveVisible(true)
    }

    /**
     * Gate the screen-on live poll on whether the live overlay is shown. The loop runs only
     * while [visible].
     */
    fun setLiveVisible(visible: Boolean) {
        if (!visible) {
            pollJob?.cancel()
            pollJob = null
            return
        }
        // Never start a second loop while one is active.
        if (pollJob?.isActive == true) return
        seedFromRadar()
        pollJob = scope.launch {
            // Anchor to when it last polled so going back doesn't double-poll a fresh airport,
            // yet a stale one still refreshes right away (the wait below is negative → no delay).
            val wait = lastPollAt + pollIntervalMs() - System.currentTimeMillis()
            if (wait > 0) delay(wait)
            while (isActive) {
                // With no airport selected, the loop counts as ok and keeps the normal interval.
                val ok = _airport.value?.let { poll(it) } ?: true
                // While the client is rate-limited, wait at least as long as the limiter asks,
                // capped at a minute.
                val interval = pollIntervalMs()
                // Example: a 10 s interval with the limiter paused 45 s waits 45 s. Paused 120 s
                // waits 60 s. Paused 0 waits 10 s.
                val next = if (ok) interval
                           else maxOf(interval, minOf(app.adsb.limiter.pausedForMs(), 60_000L))
                delay(next)
            }
        }
    }

    /** Returns false when the poll failed or the airport changed meanwhile. */
    private suspend fun poll(airport: Airport): Boolean {
        // Captured first, so LiveState records the radius actually requested even if radiusNm
        // changes mid-call.
        val radius = radiusNm
        // Stamped before the request, so a failed poll also defers the next one.
        lastPollAt = System.currentTimeMillis()
        try {
            val aircraft = app.adsb.around(airport.lat, airport.lon, radius)
            if (!current(airport)) return false
            val now = System.currentTimeMillis()
            _live.value = LiveState(aircraft, now, null, radius)
            withContext(Dispatchers.IO) {
                // A recorder failure never fails the poll.
                runCatching { app.recorder.append(airport.ident, now, aircraft) }
            }
            mergeLive(aircraft, now)
            // A go-around check failure still counts as a successful poll.
            runCatching { checkGoArounds(airport, aircraft, now) }
            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (!current(airport)) return false
            val pausedForMs = app.adsb.limiter.pausedForMs()
            _live.value = _live.value.copy(
                error = LiveText.bothFailed(e, pausedForMs),
                pausedUntil = if (pausedForMs > 0L) System.currentTimeMillis() + pausedForMs else 0L,
            )
            return false
        }
    }

    private fun mergeLive(aircraft: List<Aircraft>, now: Long) {
        // The published value is a new map, though its Track objects are updated in place.
        val map = HashMap(_tracks.value)
        for (a in aircraft) {
            val track = map.getOrPut(a.hex) { Track(a.hex, a.callsign, a.type, a.reg) }
            // An empty callsign never erases a known one.
            if (a.callsign.isNotEmpty()) track.callsign = a.callsign
            track.points.add(
                TrackPoint(now, a.lat, a.lon, a.altFt, a.onGround, a.gsKt, a.trackDeg, a.vrateFpm)
            )
        }
        _tracks.value = map
    }

    private suspend fun checkGoArounds(airport: Airport, aircraft: List<Aircraft>, now: Long) {
        // Only pinned airports with go-around alerts enabled are checked.
        if (!app.prefs.alerts.value.goArounds || airport.ident !in app.prefs.ui.value.pinned) return
        // One detector per airport keeps its state across polls. Runways are read once, on first
        // use.
        val detector = detectors.getOrPut(airport.ident) {
            val runways = withContext(Dispatchers.IO) { app.airports.runways(airport.ident) }
            GoAroundDetector(airport, runways)
        }
        for (around in detector.update(aircraft, now)) {
            Notifier.goAround(app, around)
        }
    }

    /** Seeds the live state from the radar's traffic when it's newer than the last poll. */
    fun seedFromRadar(now: Long = System.currentTimeMillis()): AirportSeed.Seed? {
        val a = _airport.value ?: return null
        val traffic = runCatching { app.radar.traffic.value }.getOrNull()
        // Radar data no newer than what is shown is ignored. A radar read that throws counts as no
        // data.
        if (traffic == null || traffic.updatedAt <= _live.value.updatedAt) return null
        val seed = AirportSeed.from(traffic, a.lat, a.lon, radiusNm, now) ?: return null
        _live.value = LiveState(seed.aircraft, seed.updatedAt, null, radiusNm)
        // Only a seed covering the full radius stands in for a poll. maxOf keeps lastPollAt from
        // moving backwards.
        if (seed.covers) lastPollAt = maxOf(lastPollAt, seed.updatedAt)
        mergeLive(seed.aircraft, seed.updatedAt)
        scope.launch(Dispatchers.IO) {
            runCatching { app.recorder.append(a.ident, seed.updatedAt, seed.aircraft) }
        }
        return seed
    }

    /** Fetches the traces of up to [max] aircraft around the selected airport and adds their
     *  points within 40 nm to the tracks. */
    fun loadHistory(max: Int = 30) {
        val a = _airport.value ?: return
        scope.launch {
            // Live aircraft come first, then recorded ones, without duplicates, capped at max.
            val hexes = (_live.value.aircraft.map { it.hex } + _tracks.value.keys).distinct().take(max)
            if (hexes.isEmpty()) {
                _history.value = "No aircraft around ${a.code} yet to look up."
                return@launch
            }
            var added = 0
            val map = HashMap(_tracks.value)
            for ((index, hex) in hexes.withIndex()) {
                _history.value = "Loading history ${index + 1} of ${hexes.size}\u2026"
                // A failed trace skips that aircraft. Only aircraft with points inside 40 nm count
                // toward added.
                runCatching {
                    val trace = app.adsb.trace(hex, true) ?: return@runCatching
                    val near = trace.points.filter {
                        Geo.distanceNm(it.lat, it.lon, a.lat, a.lon) < 40.0
                    }
                    if (near.isNotEmpty()) {
                        val track = map.getOrPut(hex) { Track(hex, trace.callsign, trace.type, trace.reg) }
                        if (track.callsign.isEmpty()) track.callsign = trace.callsign
                        if (track.type.isEmpty()) track.type = trace.type
                        track.addAll(near)
                        added++
                    }
                }
                // Spaces requests out: 30 aircraft take at least 12 s.
                delay(400L)
                // A switch to another airport ends the load unpublished.
                if (!current(a)) return@launch
            }
            // Tracks are published once, after all lookups, over any tracks polls added meanwhile.
            _tracks.value = _tracks.value + map
            _history.value = "Added today's history for $added of ${hexes.size} aircraft (adsb.lol)."
        }
    }

    /** Foreground go-around backstop: every ~30s, watch up to 4 pinned airports with radius-8
     *  fetches so a go-around alerts without the map being visible. The current airport is skipped
     *  here since [poll] already covers it. Stops while in the background. */
    fun setForeground(foreground: Boolean) {
        if (!foreground) { pinnedWatchJob?.cancel(); pinnedWatchJob = null; return }
        if (pinnedWatchJob?.isActive == true) return
        pinnedWatchJob = scope.launch {
            var tick = 0
            while (isActive) {
                // Prune runs every other tick, about once a minute.
                if (tick++ % 2 == 0) withContext(Dispatchers.IO) { app.recorder.prune() }
                if (app.prefs.alerts.value.goArounds) {
                    // Up to 4 pinned airports, excluding the selected one.
                    val pinned = app.prefs.ui.value.pinned
                        .filter { it != _airport.value?.ident }
                        .take(4)
                    for (ident in pinned) {
                        val airport = withContext(Dispatchers.IO) { lookupAirport(ident) } ?: continue
                        // Stop this cycle while the client is rate-limited.
                        if (app.adsb.limiter.pausedForMs() > 0L) break
                        // One airport's failure doesn't stop the others.
                        runCatching {
                            val aircraft = app.adsb.around(airport.lat, airport.lon, 8)
                            val detector = detectors.getOrPut(airport.ident) {
                                val runways = withContext(Dispatchers.IO) { app.airports.runways(airport.ident) }
                                GoAroundDetector(airport, runways)
                            }
                            for (around in detector.update(aircraft, System.currentTimeMillis())) {
                                Notifier.goAround(app, around)
                            }
                        }
                    }
                }
                delay(30_000L)
            }
        }
    }
}
