package com.solnora.tower.radar

import com.solnora.tower.data.TrackPoint
import com.solnora.tower.geo.LatLon

/**
 * Trail of the selected aircraft: a quick trace is painted first, then the full trace, merged
 * with the quick one, replaces it.
 */
internal suspend fun RadarModel.selectTrace(hex: String) {
    // A fetch failure counts as no trace, and the full fetch runs either way.
    val recent = runCatching { adsb.trace(hex, false) }.getOrNull()
    if (recent != null && recent.points.isNotEmpty()) {
        applyTrace(hex, recent.points, recent.type, complete = false)
    }
    val full = runCatching { adsb.trace(hex, true) }.getOrNull()
    if (full != null && full.points.isNotEmpty()) {
        // The quick points may be null here when the quick fetch failed.
        val points = FlightLeg.merge(full.points, recent?.points)
        applyTrace(hex, points, full.type, complete = true)
    } else if (recent != null && recent.points.isNotEmpty()) {
        // No full trace: keep the quick trail and mark the trace as done.
        update(hex) { it.withTrailDone() }
    }
}

/** Paints the current leg's trail, extended to the live position when that is newer than the trace. */
private fun RadarModel.applyTrace(
    hex: String,
    points: List<TrackPoint>,
    traceType: String,
    complete: Boolean,
) {
    val leg = FlightLeg.current(points)
    // An empty current leg paints nothing and leaves trailDone unchanged.
    if (leg.points.isEmpty()) return
    val track = leg.points.map { LatLon(it.lat, it.lon) }
    // The live fix of the same aircraft extends the trail only if it is newer than the last trace point.
    val snap = _selLive.value
    // An equal timestamp does not extend the trail; only a strictly newer fix does.
    val live = snap?.takeIf { it.aircraft.hex == hex && it.posAt > leg.points.last().t }
    val tailed = if (live != null) track + LatLon(live.aircraft.lat, live.aircraft.lon) else track
    update(hex) {
        it.copy(
            trail = tailed,
            typeName = it.typeName.ifEmpty { typeName(traceType) },
            takeoffSeen = leg.takeoffSeen,
            trailDone = complete,
        )
    }
}

internal fun Detail.withTrailDone() = copy(trailDone = true)
