package com.solnora.tower.radar

import com.solnora.tower.data.Aircraft
import com.solnora.tower.geo.Geo

/** Aircraft overhead a position. */
object Overhead {
    const val RADIUS_NM = 10.0

    /**
     * Airborne aircraft with a finite position no older than [maxSeenAgeSec] that lie
     * within [radiusNm] of the point, nearest first.
     */
    fun filter(
        list: List<Aircraft>,
        lat: Double,
        lon: Double,
        radiusNm: Double = RADIUS_NM,
        maxSeenAgeSec: Double = 60.0,
    ): List<Near> = list.mapIndexedNotNull { i, ac ->
        if (ac.onGround || ac.seenPosSec > maxSeenAgeSec || !ac.lat.isFinite() || !ac.lon.isFinite()) return@mapIndexedNotNull null
        val dst = Geo.distanceNm(lat, lon, ac.lat, ac.lon)
        // A distance equal to the radius is kept.
        if (dst > radiusNm) return@mapIndexedNotNull null
        Near(i, dst, Geo.bearing(lat, lon, ac.lat, ac.lon))
    }.sortedBy { it.distanceNm }

    /** Compass point name for a bearing in degrees. */
    fun compass(b: Double): String {
        val names = arrayOf("N","NNE","NE","ENE","E","ESE","SE","SSE",
                            "S","SSW","SW","WSW","W","WNW","NW","NNW")
        // The 11.25° offset centres each name on its direction, and %16 wraps the top range to N:
        // 350° gives 361.25/22.5 = 16, so index 0, "N".
        return names[(((Geo.norm360(b) + 11.25) / 22.5).toInt()) % 16]
    }
}
