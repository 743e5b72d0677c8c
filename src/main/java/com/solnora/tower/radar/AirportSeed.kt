package com.solnora.tower.radar

import com.solnora.tower.data.Aircraft
import com.solnora.tower.geo.Geo

/**
 * Seeding the radar from the last good airport fetch (the traffic snapshot) instead of
 * rendering an empty map until the first radar poll returns. Pure decisions only.
 */
object AirportSeed {

    /** Snapshots older than this are not used as a seed. */
    const val MAX_AGE_MS = 60_000L

    /**
     * When the first radar poll may run, given the seed: a seed that covers the radar region
     * delays the first poll until seed time + one interval. Without a covering seed the poll is
     * due at once. Never negative.
     */
    fun firstPollInMs(seed: Seed?, intervalMs: Long, elapsedMs: Long): Long {
        // A seed that covers only part of the region may miss traffic, so the poll runs at once.
        if (seed == null || !seed.covers) return 0L
        // For example, updatedAt 10_000, interval 5_000 and elapsed 12_000 give 3_000 ms.
        return (seed.updatedAt + intervalMs - elapsedMs).coerceAtLeast(0L)
    }

    /**
     * The seed for the radar, or null if the snapshot must not be used: it must be fresher than
     * [MAX_AGE_MS], have a positive radius and a finite center, and contain my radar center.
     * Only aircraft within [radarMaxNm] of me are kept.
     */
    fun from(t: RadarTraffic, lat: Double, lon: Double, radarMaxNm: Int, nowMs: Long): Seed? {
        // A zero or negative updatedAt counts as never fetched.
        if (t.updatedAt <= 0L || nowMs - t.updatedAt > MAX_AGE_MS) return null
        if (t.radiusNm <= 0.0 || !t.centerLat.isFinite() || !t.centerLon.isFinite()) return null
        val centerToMe = Geo.distanceNm(t.centerLat, t.centerLon, lat, lon)
        // My own position must lie inside the fetched circle.
        if (centerToMe > t.radiusNm) return null
        val aircraft = t.aircraft.map { it.a }
            .filter { Geo.distanceNm(lat, lon, it.lat, it.lon) <= radarMaxNm }
        // For example, a centre 10 nm from me, a radar of 50 nm and a radius of 60 nm give 10 + 50
        // ≤ 60, so the seed covers.
        return Seed(aircraft, t.updatedAt, covers = centerToMe + radarMaxNm <= t.radiusNm)
    }

    /** [covers]: the seed's radius contains my whole radar region. */
    data class Seed(val aircraft: List<Aircraft>, val updatedAt: Long, val covers: Boolean)
}
