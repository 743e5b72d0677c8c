package com.solnora.tower.radar

import com.solnora.tower.geo.Geo
import com.solnora.tower.geo.LatLon
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Geometry for selected-flight ground lines: the tracked path so far, the leg from the
 * origin airport to where the track starts, and the leg from the live position to the
 * destination airport. Android-free and pure.
 *
 * Route legs are great circles, not straight lines on a flat map.
 */
object FlightLines {

    /**
     * Points along the great circle from [a] to [b], one segment roughly every 40 nm
     * (between 1 and 128 segments), starting exactly at [a]. Slerp between the unit
     * vectors of the endpoints.
     */
    fun greatCircle(a: LatLon, b: LatLon): List<LatLon> {
        // One segment per started 40 nm, so 100 nm gives ceil(2.5) = 3 segments and 4 points; legs
        // beyond 5120 nm still get only 128.
        val n = ceil(Geo.distanceNm(a.lat, a.lon, b.lat, b.lon) / 40.0).toInt().coerceIn(1, 128)
        // A leg of 40 nm or less is drawn as a single straight segment.
        if (n == 1) return listOf(a, b)
        // degrees → radians
        val rad = 0.017453292519943295
        val latA = a.lat * rad; val lonA = a.lon * rad
        val latB = b.lat * rad; val lonB = b.lon * rad
        val ax = cos(latA) * cos(lonA); val ay = cos(latA) * sin(lonA); val az = sin(latA)
        val bx = cos(latB) * cos(lonB); val by = cos(latB) * sin(lonB); val bz = sin(latB)
        // Geodesic distance between the endpoints, clamped against rounding past 1.0.
        val sigma = acos((ax * bx + ay * by + az * bz).coerceIn(-1.0, 1.0))
        // Near-identical endpoints would divide by sin(sigma) ≈ 0 below, so they fall back to the
        // bare pair.
        if (sigma < 1e-9) return listOf(a, b)

        val points = ArrayList<LatLon>(n + 1)
        var prevLon = a.lon
        for (i in 0..n) {
            val t = i.toDouble() / n
            // Slerp weights: t = 0 gives exactly a, and t = 1 gives exactly b.
            val ka = sin((1 - t) * sigma) / sin(sigma)
            val kb = sin(t * sigma) / sin(sigma)
            val x = ka * ax + kb * bx
            val y = ka * ay + kb * by
            val z = ka * az + kb * bz
            val lat = atan2(z, sqrt(x * x + y * y)) / rad
            // Unwrap against the previous point so the arc rides the short way over
            // the antimeridian instead of cutting the map in half across 360°.
            var lon = atan2(y, x) / rad
            // Longitudes may leave -180..180 here; from 170 to -170 the next point near -175
            // becomes 185.
            while (lon - prevLon > 180.0) lon -= 360
            while (lon - prevLon < -180.0) lon += 360
            points.add(LatLon(lat, lon))
            prevLon = lon
        }
        // The arc starts exactly on the given origin point.
        points[0] = a
        return points
    }

    /**
     * Builds the selected flight's lines. With a route, the origin leg ends at the first track
     * point, or at the live point when there is no track.
     */
    fun of(
        track: List<LatLon>,
        trackTruncated: Boolean,
        route: RouteInfo?,
        live: LatLon?,
        routeEndpointsUncertain: Boolean = false,
    ): FlightLine {
        if (route == null) {
            // Without a route only the track is drawn; a track of fewer than two points is never
            // marked truncated.
            return FlightLine(track, startDot = track.firstOrNull()?.takeIf { track.size >= 2 })
        }
        val origin = LatLon(route.from.lat, route.from.lon)
        val destination = LatLon(route.to.lat, route.to.lon)
        var history = track
        val from = route.from
        val observed = track.firstOrNull() ?: live
        var routeOrigin: RouteEnd? = null
        val truncatedAt: LatLon?
        val routed: List<LatLon>
        if (observed != null) {
            val alreadyTraveled = Geo.distanceNm(origin.lat, origin.lon, observed.lat, observed.lon)
            when {
                // The oldest point in hand is far from the departure airport, so the real
                // start of this flight is outside the data; the airport leg stays absent
                // and the track start is marked as truncated.
                trackTruncated && alreadyTraveled > TAKEOFF_MISMATCH_NM -> {
                    truncatedAt = track.firstOrNull()
                    routed = emptyList()
                }
                // Close to the airport: join the track straight onto it.
                alreadyTraveled <= JOIN_NM -> {
                    // An empty track stays empty, so the origin is not drawn as a lone point.
                    history = if (track.isEmpty()) emptyList() else listOf(origin) + track
                    truncatedAt = null
                    routeOrigin = from
                    routed = emptyList()
                }
                else -> {
                    // Reached when the track is untruncated, or truncated but within 15 nm of the
                    // origin.
                    routed = greatCircle(origin, observed)
                    truncatedAt = null
                    routeOrigin = from
                }
            }
        } else {
            // With no position at all there are no lines, but the origin is still reported.
            truncatedAt = null
            routeOrigin = from
            routed = emptyList()
        }

        // No leg to the destination once the live point is practically there, nor, when the
        // route's endpoints are uncertain, while it is within 5 nm of it.
        val routedLive = if (live != null &&
            (!routeEndpointsUncertain || Geo.distanceNm(live.lat, live.lon, destination.lat, destination.lon) >= 5.0) &&
            Geo.distanceNm(live.lat, live.lon, destination.lat, destination.lon) > 1.0
        ) greatCircle(live, destination) else emptyList()
        return FlightLine(history, routed, routedLive, truncatedAt, routeOrigin)
    }

    /** close enough to drop the route leg and simply join them */
    const val JOIN_NM = 5.0

    /** a truncated track starting farther than this from the origin isn't joined to it */
    const val TAKEOFF_MISMATCH_NM = 15.0
}
