/*
 * Keeps the radar screen's state in StateFlows and runs the coroutine loops that fill them. Camera
 * reports in onCamera feed a visibility-gated loop that asks ViewportThrottle when to fetch the
 * viewport circle. fetch then classifies the aircraft, extends their trails and publishes a
 * RadarTraffic frame, and the same frame also updates the selected plane and the overhead list.
 * Selecting a plane starts a per-hex poll and detail loads. The overhead panel has its own
 * 10-second loop that reuses the traffic frame when it covers the user's position. Mode, recent
 * searches, camera and shown airport persist in the "radar" preferences.
 */
package com.solnora.tower.radar

import android.content.Context
import com.solnora.tower.data.AdsbClient
import com.solnora.tower.data.Aircraft
import com.solnora.tower.data.AirportRepository
import com.solnora.tower.data.LayoutRepository
import com.solnora.tower.data.LiveProblem
import com.solnora.tower.data.LiveText
import com.solnora.tower.geo.Geo
import com.solnora.tower.geo.LatLon
import com.solnora.tower.geo.LocalProjection
import com.solnora.tower.map.MapRenderer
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

class RadarModel(
  private val context: Context,
  internal val adsb: AdsbClient,
  internal val airports: AirportRepository,
  private val layouts: LayoutRepository,
  private val scope: CoroutineScope,
  internal val details: DetailClient = DetailClient(),
  private val clock: () -> Long = { System.currentTimeMillis() },
) {
  private val sp = context.getSharedPreferences("radar", Context.MODE_PRIVATE)
  // Lazy, so the type database is first read on the first classification or type-name lookup, not
  // when the model is constructed.
  private val types by lazy { TypeDb.get(context) }
  val throttle = ViewportThrottle()
  val camMemory = CamMemory()
  val lastSheet = arrayOfNulls<Pair<String, SheetMode>>(1)

  // A stored ordinal outside the enum's range falls back to RADAR. For example, a stored 7 with
  // fewer than eight entries gives RADAR.
  val mode = MutableStateFlow(sp.getInt("mode", 0).let { MapMode.entries.getOrElse(it) { MapMode.RADAR } })
  // Searches are stored as one newline-joined string, the same format rememberSearch writes. A
  // missing key yields no entries because blank pieces are filtered out.
  val recentSearches = MutableStateFlow(sp.getString("recentFlights", "").orEmpty().split('\n').filter { it.isNotBlank() })
  private val _cam = MutableStateFlow<RadarCam?>(null)
  val cam: StateFlow<RadarCam?> = _cam
  private val _idleCam = MutableStateFlow<RadarCam?>(null)
  val idleCam: StateFlow<RadarCam?> = _idleCam
  private val _traffic = MutableStateFlow(RadarTraffic())
  val traffic: StateFlow<RadarTraffic> = _traffic
  // Per-hex trail of (time, position) points. prepare writes it on Dispatchers.Default and select
  // reads it from the caller's thread, so every access locks on the map.
  private val trails = HashMap<String, ArrayDeque<Pair<Long, LatLon>>>()
  val selected = MutableStateFlow<String?>(null)
  private val _detail = MutableStateFlow<Detail?>(null)
  val detail: StateFlow<Detail?> = _detail
  private val _sheet = MutableStateFlow(SheetMode.CLOSED)
  val sheet: StateFlow<SheetMode> = _sheet
  private val _follow = MutableStateFlow(false)
  val follow: StateFlow<Boolean> = _follow
  internal val _selLive = MutableStateFlow<SelLive?>(null)
  val selLive: StateFlow<SelLive?> = _selLive
  private val _me = MutableStateFlow<LatLon?>(null)
  val me: StateFlow<LatLon?> = _me
  private val _overhead = MutableStateFlow(OverheadState())
  val overhead: StateFlow<OverheadState> = _overhead
  private val _diagrams = MutableStateFlow<List<MapRenderer>>(emptyList())
  val diagrams: StateFlow<List<MapRenderer>> = _diagrams
  // Insertion-ordered, so removing keys.first() evicts the airport renderer cached longest ago.
  private val diagramCache = LinkedHashMap<String, MapRenderer>()
  private var diagramJob: Job? = null
  // True only when the traffic frame is under 20 s old and the last fetched circle contains the
  // whole overhead radius around pos. For example, with a 30 nm viewport and pos 10 nm from its
  // centre, pos is covered when RADIUS_NM is at most 20.
  private fun coveredByTraffic(pos: LatLon): Boolean {
    val f = throttle.last ?: return false
    val t = _traffic.value
    return t.updatedAt > 0 && clock() - t.updatedAt < 20_000L &&
      Geo.distanceNm(f.vp.lat, f.vp.lon, pos.lat, pos.lon) + Overhead.RADIUS_NM <= f.vp.radiusNm
  }
  private var detailJob: Job? = null

  fun showFound(a: Aircraft) {
    setMode(MapMode.RADAR)
    select(a.hex, a)
  }

  fun setDiagrams(diagrams: List<MapRenderer>) { _diagrams.value = diagrams }

  // Rebuilds the overhead list from the latest traffic frame instead of a network call. A null
  // fetchedVp skips the containment check; startOverhead passes null only after coveredByTraffic
  // has already passed.
  private fun refreshOverheadFromTraffic(fetchedVp: Viewport?) {
    val p = _me.value ?: return
    if (!_overhead.value.open) return
    if (fetchedVp != null && Geo.distanceNm(fetchedVp.lat, fetchedVp.lon, p.lat, p.lon) + Overhead.RADIUS_NM > fetchedVp.radiusNm) return
    val near = _traffic.value.aircraft.map { it.a }
    // Overhead.filter returns indexes into the list it was given, so pairing must use that same
    // `near` list.
    val ohList = Overhead.filter(near, p.lat, p.lon).map { oh -> near[oh.index] to oh }

    _overhead.value = _overhead.value.copy(list = ohList, updatedAt = _traffic.value.updatedAt,
      loading = false, error = null)
  }

  private var loop: Job? = null
  private var overheadJob: Job? = null
  @Volatile private var isVisible = false
  // Starts only jobs that are not already active, so repeated true calls do not duplicate loops.
  // Hiding cancels all three loops but leaves the published state as it is.
  fun setVisible(v: Boolean) {
    isVisible = v
    if (v) {
      if (loop?.isActive != true) loop = scope.launch(Dispatchers.Default) { run() }
      if (_overhead.value.open && overheadJob?.isActive != true) startOverhead()
      if (selected.value != null && selPollJob?.isActive != true) startSelPoll()
    } else {
      loop?.cancel(); loop = null
      overheadJob?.cancel(); overheadJob = null
      selPollJob?.cancel(); selPollJob = null
    }
  }

  // The follow flag counts only while a plane is selected.
  fun following() = _follow.value && selected.value != null

  private suspend fun run() {
    while (scope.isActive) {
      val c = _cam.value
      val sticky = following()
      // Polling pauses while there is no valid camera, or while the user is panning and the view
      // is not following a plane.
      if (c == null || !c.valid() || (moving && !sticky)) { delay(250); continue }
      // When the limiter reports, say, 5000 ms and there is no fallback, the loop sleeps 1000 ms
      // and checks again.
      val backoff = adsb.limiter.pausedForMs()
      if (backoff > 0 && !adsb.hasFallback) {
        // Never spin on a tight loop blocked on a rate limit.
        delay(backoff.coerceIn(100L, 1000L)); continue
      }
      val vp = Viewport(c.lat, c.lon, c.halfDiagonalNm)
      // Passing 0 as the settle time means pan settling never holds back a fetch while following.
      val settleAt = if (sticky) 0L else lastMoveAt // sticky: ignore pan settle
      // Wait delays are clamped to 100–1000 ms, so the camera and follow state are re-read at
      // least once a second.
      when (val d = throttle.decide(vp, settleAt, clock())) {
        is ViewportThrottle.Decision.Wait -> delay(d.ms.coerceIn(100L, 1000L))
        is ViewportThrottle.Decision.Fetch -> fetch(d.vp)
      }
    }
  }

  // A single timestamp t stamps the frame, the trail points and the selected plane's fix. On
  // failure the previous aircraft stay and only the problem and loading fields change. The finally
  // block reports the attempt to the throttle even on error or cancellation.
  suspend fun fetch(vp: Viewport) {
    _traffic.value = _traffic.value.copy(loading = true)
    try {
      val list = adsb.circle(vp.lat, vp.lon, vp.radiusNm)
      val t = clock()
      val prepared = withContext(Dispatchers.Default) { prepare(list, t) }
      _traffic.value = RadarTraffic(prepared, t, null, vp.radiusNm, false, vp.lat, vp.lon)
      val sel = selected.value
      // The selected plane found in this frame refreshes selLive and the detail trail without
      // waiting for its own poll.
      if (sel != null) { val f = list.firstOrNull { it.hex == sel }; if (f != null) gotSelected(f, t) }
      refreshOverheadFromTraffic(vp)
    } catch (e: CancellationException) { throw e }
    catch (e: Exception) {
      val wait = adsb.limiter.pausedForMs()
      _traffic.value = _traffic.value.copy(problem = LiveProblem.of(e, clock(), wait), loading = false)
    } finally {
      throttle.fetched(vp, clock())
    }
  }

  // Counts per-hex poll requests; volatile because the poll runs on Dispatchers.Default.
  @Volatile var hexPolls = 0
    private set
  private var selPollJob: Job? = null
  // Cancels any earlier poll first. The loop ends when the view is hidden, the job is cancelled or
  // another hex is selected.
  private fun startSelPoll() {
    selPollJob?.cancel(); selPollJob = null
    val sel = selected.value ?: return
    if (!isVisible) return
    selPollJob = scope.launch(Dispatchers.Default) {
      while (isActive && visible && selected.value == sel) {
        val wait = adsb.limiter.pausedForMs()
        // For example, a 12000 ms backoff sleeps 5000 ms, then re-reads the limiter.
        if (wait > 0) { delay(minOf(SEL_POLL_MS, wait)); continue } // wait out a rate-limit backoff
        // Errors are swallowed and the next attempt follows SEL_POLL_MS later. The result is
        // dropped if the selection changed while the request was in flight.
        try {
          hexPolls++
          adsb.hex(sel)?.let { if (selected.value == sel) gotSelected(it, clock()) }
        } catch (e: CancellationException) { throw e } catch (_: Exception) {}
        delay(SEL_POLL_MS)
      }
    }
  }
  // posAt is when the fix was observed: at 100000 with seenPosSec 2.5 it is 97500. A fix older
  // than the current one is ignored, so a late poll and a traffic frame arriving out of order
  // cannot move the plane backward.
  private fun gotSelected(a: Aircraft, at: Long) {
    if (a.hex != selected.value) return
    val h = a.hex
    val posAt = at - (a.seenPosSec * 1000).toLong() // when this fix was ACTUALLY observed
    val cur = _selLive.value
    if (cur == null || cur.aircraft.hex != h || posAt >= cur.posAt) {
      _selLive.value = SelLive(a, posAt) // posAt drives dead-reckon
      update(h) { d ->
        // Selected-plane GPS drift is not an aircraft path, so keep the detail
        // polyline identical to the map trail's movement threshold.
        val last = d.trail.lastOrNull()
        if (last == null || Geo.distanceNm(last.lat, last.lon, a.lat, a.lon) > 0.05) {
          d.copy(trail = d.trail + LatLon(a.lat, a.lon))
        } else d
      }
    }
  }

  // Closing only cancels the loop; opening restarts it, so the first check runs at once.
  fun openOverhead(o: Boolean) {
    _overhead.value = _overhead.value.copy(open = o)
    overheadJob?.cancel()
    if (o) startOverhead()
  }
  // Each pass either fetches around the user's position or reuses the traffic frame, then waits 10
  // s. setMe calls this too, so every new position restarts the cycle.
  private fun startOverhead() {
    overheadJob?.cancel()
    if (!isVisible) return
    overheadJob = scope.launch(Dispatchers.Default) {
      while (isActive && _overhead.value.open && visible) {
        val p = _me.value
        if (p != null && !coveredByTraffic(p)) loadOverhead(p)
        else if (p != null) refreshOverheadFromTraffic(null)
        delay(10_000L)
      }
    }
  }
  // On failure the previous overhead list stays and only the error text, which includes the
  // current backoff, is set.
  suspend fun loadOverhead(p: LatLon) {
    _overhead.value = _overhead.value.copy(loading = true)
    try {
      val near = adsb.around(p.lat, p.lon, 12)
      val ohList = Overhead.filter(near, p.lat, p.lon).map { oh -> near[oh.index] to oh }

      _overhead.value = _overhead.value.copy(list = ohList, updatedAt = clock(),
        loading = false, error = null)
    } catch (e: CancellationException) { throw e }
    catch (e: Exception) {
      _overhead.value = _overhead.value.copy(loading = false,
        error = LiveText.error(e, adsb.limiter.pausedForMs()))
    }
  }

  // The order matters: the new hex is set before startSelPoll, which reads it, and the old detail
  // job and poll are cancelled first. The seed aircraft is looked up in traffic, then the overhead
  // list, then a seed with the matching hex.
  fun select(hex: String?, seed: Aircraft? = null) {
    selected.value = hex
    detailJob?.cancel()
    selPollJob?.cancel(); selPollJob = null
    _selLive.value = null
    if (hex == null) { _detail.value = null; _sheet.value = SheetMode.CLOSED; _follow.value = false; return }
    _sheet.value = SheetMode.EXPANDED
    _follow.value = true
    val a = _traffic.value.aircraft.find { it.a.hex == hex }?.a
      ?: _overhead.value.list.find { it.first.hex == hex }?.first
      ?: seed?.takeIf { it.hex == hex }
    a?.let {
      val updatedAt = _traffic.value.updatedAt
      // The seed, or any plane when no traffic frame exists yet, is anchored to now;
      // either way the plane's own reported GPS age is subtracted, the same
      // `posAt = now - seen_pos` rule [gotSelected] applies to a traffic hit.
      val anchor = if (it === seed || updatedAt <= 0) clock() else updatedAt
      _selLive.value = SelLive(it, anchor - (it.seenPosSec * 1000).toLong())
    }
    startSelPoll()
    // Copies the points under the lock, so the detail holds a snapshot that prepare cannot change.
    val trail = synchronized(trails) { trails[hex]?.map { it.second } }.orEmpty()
    _detail.value = Detail(hex, trail = trail, typeName = a?.type?.let { typeName(it) }.orEmpty())
    // The three loads are children of detailJob, so the next select cancels all of them at once.
    detailJob = scope.launch(Dispatchers.Default) {
      launch { selectPhoto(hex, a) }
      launch { selectRoute(hex, a) }
      launch { selectTrace(hex) }
    }
  }

  // Follow cannot be switched on without a selection.
  fun setFollow(f: Boolean) { _follow.value = f && selected.value != null }
  fun setMode(m: MapMode) { mode.value = m; sp.edit().putInt("mode", m.ordinal).apply() }

  fun setMe(p: LatLon?) {
    _me.value = p
    if (_overhead.value.open) startOverhead()
  }

  fun rememberSearch(q: String) {
    val next = FlightSearch.remember(recentSearches.value, q)
    recentSearches.value = next
    // Persisted newline-joined, matching the split when the model is constructed.
    sp.edit().putString("recentFlights", next.joinToString("\n")).apply()
  }

  /** Looks the flight up by callsign, registration or hex, independent of the polled
   *  viewport. Parsing and merging live in [FlightSearch].
   */
  suspend fun searchFlights(query: String): FlightResults {
    // Lookups run in parsed order and stop at the first one that finds aircraft. err keeps only
    // the last failure.
    val lookups = FlightSearch.parse(query)
    if (lookups.isEmpty()) return FlightResults(query, emptyList(), null)
    var gathered: List<Aircraft>
    var err: Exception? = null
    gathered = buildList {
      for (lookup in lookups) {
        val part = try {
          when (lookup) {
            is FlightQuery.Callsign -> adsb.byCallsign(lookup.callsign)
            is FlightQuery.Reg -> adsb.byReg(lookup.reg)
            is FlightQuery.Hex -> adsb.byHex(lookup.hex)
          }
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          err = e
          null
        }
        if (part != null) addAll(part)
        // Stop at the first lookup that finds something; a failed lookup falls through to the next.
        if (isNotEmpty()) break
      }
    }
    gathered = FlightSearch.merge(gathered)
    // A failure is reported only when nothing was found.
    val problem = when {
      gathered.isNotEmpty() -> null
      err != null -> FlightSearchKt.FLIGHT_SEARCH_UNREACHABLE
      else -> FlightSearch.notFound(lookups.first().label)
    }

    return FlightResults(query, gathered, problem)
  }

  // Sets the sheet state directly without polling or loads. selLive is anchored to the frame time
  // with no GPS-age subtraction.
  fun setDetailForTest(d: Detail?, mode: SheetMode = SheetMode.EXPANDED, follow: Boolean = false) {
    selected.value = d?.hex
    _detail.value = d
    _sheet.value = if (d == null) SheetMode.CLOSED else mode
    _follow.value = follow && d != null
    _selLive.value = d?.let { dd ->
      _traffic.value.aircraft.find { it.a.hex == dd.hex }?.a
        ?.let { SelLive(it, _traffic.value.updatedAt) }
    }
  }

  fun setTrafficForTest(t: RadarTraffic) { _traffic.value = t }
  fun setOverheadForTest(o: OverheadState) { _overhead.value = o }

  fun sheetState() = SheetMachine.State(selected.value, _sheet.value, _overhead.value.open)

  // returns handled; a selection change routes through select() so every side effect
  // (detail reset, follow, seed, detail load) stays in one place
  fun sheetEvent(e: SheetEvent): Boolean {
    val before = sheetState()
    val after = SheetMachine.next(before, e)
    if (!after.handled) return false
    // The sheet mode is written here only when the selection is unchanged, because select sets
    // EXPANDED or CLOSED itself.
    if (after.state.selected != before.selected) select(after.state.selected)
    else _sheet.value = after.state.mode
    // The overhead toggle is applied after the selection change, so it starts or cancels its loop
    // on the new state.
    if (after.state.overheadOpen != before.overheadOpen) openOverhead(after.state.overheadOpen)
    return true
  }

  // --- map diagrams (local airport maps) ---
  private fun loadDiagrams(cam: RadarCam) {
    // Diagrams are shown only when zoomed in close.
    if (cam.zoom < 11.0) return
    // Cancels the previous load so only the latest idle camera publishes. Below zoom 11 the method
    // returns early and the old diagrams stay published.
    diagramJob?.cancel()
    diagramJob = scope.launch(Dispatchers.IO) {
      val near = try {
        airports.nearest(cam.lat, cam.lon, 4)
      } catch (_: Throwable) {
        emptyList()
      }
      // Keeps airports within 8 nm that are not 'W'. Types other than 'L' and 'M' must be under 3
      // nm, so an 'S' at 5 nm is dropped.
      val visibleNear = near.filter { (a, d) ->
        d <= 8.0 && a.type != 'W' &&
          (a.type == 'L' || a.type == 'M' || d < 3.0) // 'S' only very close
      }
      val out = ArrayList<MapRenderer>()
      // Up to three renderers are built from the four nearest airports.
      for ((a) in visibleNear.take(3)) {
        // A cache hit skips both the layout and the runways requests. An airport with neither
        // layout nor runways is not cached, so it is retried on the next idle camera.
        var m = synchronized(diagramCache) { diagramCache[a.ident] }
        if (m == null) {
          val layout = try {
            layouts.localOrServer(a)
          } catch (e: CancellationException) {
            // A newer idle camera cancelled this load; it stops here and publishes nothing.
            throw e
          } catch (_: Throwable) {
            null
          }
          // A planless airport still gets its runways.
          val runways = try {
            airports.runways(a.ident)
          } catch (_: Throwable) {
            emptyList()
          }
          if (layout != null || runways.isNotEmpty()) {
            m = MapRenderer(LocalProjection(a.lat, a.lon), layout, runways)
            synchronized(diagramCache) {
              diagramCache[a.ident] = m
              // A seventh entry pushes the size to 7 and evicts the first-inserted one.
              if (diagramCache.size > 6) diagramCache.remove(diagramCache.keys.first())
            }
          }
        }
        if (m != null) out.add(m)
      }
      // Replaces the previous list, even with an empty one.
      _diagrams.value = out
    }
  }

  @Volatile private var lastMoveAt = 0L
  @Volatile private var moving = false
  // Invalid cameras are ignored. lastMoveAt advances on any change of position or zoom, or while
  // moving. Only an idle camera is saved and triggers diagram loading.
  fun onCamera(c: RadarCam, isMoving: Boolean) {
    if (!c.valid()) return
    val prev = _cam.value
    _cam.value = c
    if (prev == null || prev.lat != c.lat || prev.lon != c.lon || prev.zoom != c.zoom || isMoving) {
      lastMoveAt = clock()
    }
    moving = isMoving
    if (!isMoving) {
      _idleCam.value = c
      sp.edit().putFloat("lat", c.lat.toFloat()).putFloat("lon", c.lon.toFloat()).putFloat("zoom", c.zoom.toFloat()).apply()
      loadDiagrams(c)
    }
  }

  val shownAirport get() = sp.getString("shown", null)
  fun setShownAirport(ident: String?) { sp.edit().putString("shown", ident).apply() }

  val visible get() = isVisible

  // Uses the same classification as prepare, so list badges and map symbols agree.
  fun classOf(a: Aircraft): AcClass =
    AcClassify.classify(a.category, a.type, a.dbFlags, types.get(a.type))

  // Each trail keeps at most 60 points and none older than 20 minutes: at t, a point from t−21 min
  // is dropped. Once more than 8000 hexes are tracked, trails are cut to the aircraft in this
  // frame.
  fun prepare(list: List<Aircraft>, t: Long) = list.map { a ->
    RadarAc(a, AcClassify.classify(a.category, a.type, a.dbFlags, types.get(a.type)))
  }.also {
    synchronized(trails) {
      for (a in list) {
        val tr = trails.getOrPut(a.hex) { ArrayDeque() }
        val last = tr.lastOrNull()?.second
        // Skip only a genuinely stationary aircraft; any real movement adds a point.
        val moved = last == null || Geo.distanceNm(last.lat, last.lon, a.lat, a.lon) > 0.05
        if (moved) tr.addLast(t to LatLon(a.lat, a.lon))
        while (tr.size > 60 || (tr.isNotEmpty() && t - tr.first().first > 20 * 60_000)) tr.removeFirst()
      }
      if (trails.size > 8_000) trails.keys.retainAll(list.mapTo(HashSet()) { it.hex })
    }
  }

  fun typeName(code: String) = types.get(code)?.niceName.orEmpty()

  fun now(): Long = clock()

  fun pausedForMs(): Long = adsb.limiter.pausedForMs()

  companion object {
    const val SEL_POLL_MS = 5_000L
  }

  // lat, lon and zoom are always written together in onCamera, so the presence of lat implies the
  // others.
  fun savedCamera(): Triple<Double, Double, Double>? = if (sp.contains("lat")) Triple(
    sp.getFloat("lat", 0f).toDouble(), sp.getFloat("lon", 0f).toDouble(),
    sp.getFloat("zoom", 9f).toDouble(),
  ) else null

  // --- aircraft animation ---
  fun selectedPosition(now: Long): LatLon? {
    // Returns null when the live fix belongs to an earlier selection. Otherwise the fix is
    // projected forward by the time elapsed since it was observed.
    val s = _selLive.value ?: return null
    if (s.aircraft.hex != selected.value) return null
    return DeadReckon.at(
      LatLon(s.aircraft.lat, s.aircraft.lon), s.aircraft.gsKt, s.aircraft.trackDeg,
      s.aircraft.onGround, now - s.posAt,
    )
  }

  // Applies f only if the detail still belongs to hex, so late results for a previous selection
  // are dropped.
  internal fun update(hex: String, f: (Detail) -> Detail) {
    _detail.value?.let { if (it.hex == hex) _detail.value = f(it) }
  }

}
