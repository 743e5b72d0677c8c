package com.solnora.tower.radar

import com.solnora.tower.geo.LatLon
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Project a position forward from a last fix along its heading at its ground speed. Pure math.
 */
object DeadReckon {

    /** Projection stops advancing this far past the last fix, so a stale position never coasts forever. */
    const val CAP_MS = 30_000L

    /** [p] advanced [elapsedMs] along [heading] at [speed]. Returns [p] unprojected when the track
     *  is too coarse to trust (no speed/heading, slower than 30, on the ground, not yet past the fix). */
    fun at(p: LatLon, speed: Double?, heading: Double?, onGround: Boolean, elapsedMs: Long): LatLon {
        if (onGround || speed == null || heading == null || speed < 30.0 || elapsedMs <= 0) return p
        val ms = minOf(elapsedMs, CAP_MS)
        // Speed is per hour: 240 over a capped 30_000 ms advances 2 nm.
        val nm = speed * (ms / 3_600_000.0)
        val h = heading * PI / 180
        // One degree of latitude is 60 nm.
        val dLat = nm * cos(h) / 60.0
        // Longitude degrees shrink by cos(lat); the 0.01 floor avoids dividing by zero at the
        // poles.
        val dLon = nm * sin(h) / (60.0 * max(0.01, cos(p.lat * PI / 180)))
        // Wraps longitude into [-180, 180): 179.5 + 1 gives -179.5. Latitude is not wrapped.
        return LatLon((p.lat + dLat), (p.lon + dLon + 540.0) % 360.0 - 180.0)
    }
}
