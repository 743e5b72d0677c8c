package com.solnora.tower.radar

import com.solnora.tower.geo.Geo
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sin

/** Picks the route that fits the plane's position and drops the ones that don't. */
object RouteCheck {

    /** @param info a route already known for the flight, tried first
     *  @param legs candidate routes, tried in order
     *  @param touchesEnd the plane must be near one of the route's endpoints */
    fun pick(info: RouteInfo?, legs: List<RouteInfo>, lat: Double, lon: Double, heading: Double?, touchesEnd: Boolean): RouteInfo? {
        // The known route wins over the candidates whenever it passes the same check.
        if (info != null && plausible(info, lat, lon, heading, touchesEnd)) return info
        val leg = legs.firstOrNull { plausible(it, lat, lon, heading, touchesEnd) } ?: return null
        // The known route's airline is kept when the chosen candidate has none.
        if (leg.airline.isEmpty() && info != null) return leg.copy(airline = info.airline)
        return leg
    }

    fun plausible(r: RouteInfo, lat: Double, lon: Double, heading: Double?, touchesEnd: Boolean): Boolean {
        val routeNm = Geo.distanceNm(r.from.lat, r.from.lon, r.to.lat, r.to.lon)
        if (routeNm < 5) return false // a route this short is not a flight
        val distFrom = Geo.distanceNm(r.from.lat, r.from.lon, lat, lon)
        val distTo = Geo.distanceNm(lat, lon, r.to.lat, r.to.lon)
        // Near an endpoint, only the 5 NM test applies and all other checks are skipped.
        if (touchesEnd) return distFrom < 5 || distTo < 5
        // cross-track distance of the plane from the route's great circle
        val routeBearing = Math.PI *
            Geo.bearing(r.from.lat, r.from.lon, r.to.lat, r.to.lon) / 180
        val bearingToPlane = Math.PI * Geo.bearing(r.from.lat, r.from.lon, lat, lon) / 180
        // 3440.065 NM is Earth's mean radius; the clamp keeps asin in range despite rounding.
        val crossTrackNm = Geo.EARTH_NM *
            kotlin.math.asin((sin(distFrom / Geo.EARTH_NM) * sin(bearingToPlane - routeBearing)).coerceIn(-1.0, 1.0))
        // The allowed offset is 60 NM up to a 300 NM route, then 20% of its length, e.g. 200 NM
        // for 1000 NM.
        if (abs(crossTrackNm) > max(60.0, 0.20 * routeNm)) return false
        // too far from either endpoint compared with the route's own length
        if (distFrom > routeNm + 60 || distTo > routeNm + 60) return false
        // far from the destination and heading away from it
        if (heading != null && distTo > 40) {
            val toward = Geo.bearing(lat, lon, r.to.lat, r.to.lon)
            if (Geo.headingDiff(toward, heading) > 75) return false
        }
        return true
    }
}
