package com.solnora.tower.radar

import com.solnora.tower.data.Aircraft
import com.solnora.tower.geo.LatLon

/**
 * Route lookup — runs when a row is selected.
 *
 * The callsign's route is checked against the aircraft's position, with the route legs as a
 * fallback, and the result is verified against the airport list. If verification fails, the
 * unverified route is kept.
 */

/** Route point of an airport code, looked up in the model's airport list. */
internal fun airportRoutePoint(model: RadarModel, code: String): LatLon? =
    model.airports.routePoint(code)

/** Fills [Detail]'s route slots; the picked route is verified before it paints. */
internal suspend fun RadarModel.selectRoute(hex: String, a: Aircraft?) {
    val callsignRoute = if (a != null && a.callsign.isNotBlank()) {
        runCatching { details.route(a.callsign) }.getOrNull()
    } else null
    // The first pick uses the callsign route alone; legs are fetched only when it yields nothing.
    val picked: RouteInfo? = if (a == null) null else
        RouteCheck.pick(callsignRoute, emptyList(), a.lat, a.lon, a.trackDeg, a.onGround)
    val resolved = picked ?: if (a == null || a.callsign.isBlank()) null else {
        val legs = runCatching { details.routeLegs(a.callsign, a.lat, a.lon) }.getOrDefault(emptyList())
        RouteCheck.pick(callsignRoute, legs, a.lat, a.lon, a.trackDeg, a.onGround)
    }
    val verifiedRoute = runCatching {
        RouteVerify.route(resolved) { code -> airportRoutePoint(this, code) }
    }.getOrDefault(resolved)
    // routeDone is set even when the route stays null.
    update(hex) {
        // The airline always comes from the callsign lookup, even when legs picked the route, and
        // is empty without a lookup.
        it.copy(
            route = verifiedRoute,
            routeDone = true,
            airline = callsignRoute?.airline ?: "",
        )
    }
}
