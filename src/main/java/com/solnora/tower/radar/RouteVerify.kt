package com.solnora.tower.radar

import com.solnora.tower.geo.LatLon

/** Replaces a route's endpoint coordinates with the ones from a local lookup. */
object RouteVerify {
    /** Looks the airport up by ICAO first, then by IATA; keeps [e] unchanged when neither resolves. */
    fun end(e: RouteEnd, lookup: (String) -> LatLon?): RouteEnd {
        // A blank code is never passed to lookup, and a null ICAO result falls through to IATA.
        val known = e.icao.takeIf(String::isNotBlank)?.let(lookup)
            ?: e.iata.takeIf(String::isNotBlank)?.let(lookup)
            ?: return e
        return e.copy(lat = known.lat, lon = known.lon)
    }

    /**
     * A null route stays null; each endpoint is resolved on its own.
     */
    fun route(info: RouteInfo?, lookup: (String) -> LatLon?): RouteInfo? =
        info?.copy(from = end(info.from, lookup), to = end(info.to, lookup))
}
