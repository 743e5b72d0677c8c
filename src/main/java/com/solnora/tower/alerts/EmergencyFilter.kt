package com.solnora.tower.alerts

import com.solnora.tower.data.Aircraft
import com.solnora.tower.data.Airport
import com.solnora.tower.geo.Geo

/** Applies a watch's [AlertScope] to a list of aircraft squawking watched codes. */
object EmergencyFilter {
    fun hits(
        list: List<Aircraft>,
        s: AlertSettings,
        pinned: List<Airport>,
        nearestOf: (Double, Double) -> Pair<Airport, Double>?,
    ): List<EmergencyHit> {
        val watched = s.codes.toSet()
        // Duplicate watched codes make the same aircraft appear more than once, so hits are made
        // unique by hex and squawk.
        return list.filter { it.squawk in watched }.mapNotNull { ac ->
            when (s.scope) {
                // nationwide: only aircraft inside the US area, with the nearest airport for context
                AlertScope.NATIONWIDE ->
                    if (UsArea.contains(ac.lat, ac.lon)) {
                        // A null result still keeps the hit, just with no airport or distance.
                        val near = nearestOf(ac.lat, ac.lon)
                        EmergencyHit(ac, near?.first, near?.second)
                    } else null
                // watched airports: nearest pinned airport within the alert radius
                AlertScope.PINNED -> pinned
                    .map { it to Geo.distanceNm(ac.lat, ac.lon, it.lat, it.lon) }
                    .filter { it.second <= s.radiusNm }
                    .minByOrNull { it.second }
                    ?.let { (a, nm) -> EmergencyHit(ac, a, nm) }
            }
        }.distinctBy { "${it.ac.hex}${it.ac.squawk}" }
    }
}
