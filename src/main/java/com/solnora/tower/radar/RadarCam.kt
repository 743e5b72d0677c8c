package com.solnora.tower.radar

import com.solnora.tower.geo.Geo
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.pow

/**
 * The map camera: a web-mercator camera over world-pixel coordinates at a fractional zoom.
 * Every blip position on this radar goes through [sx]/[sy], so zoom changes and panning are both
 * just a camera move. Pure functions of (center, zoom, size, density).
 */
data class RadarCam(
    val lat: Double,   // center latitude
    val lon: Double,   // center longitude
    val zoom: Double,  // fractional zoom; each level doubles the scale
    val w: Int,        // px
    val h: Int,
    val density: Float, // scales the notional 512 px tile
) {
    /** Size, in px, of the mercator world at this zoom. */
    val worldPx: Double get() = 2.0.pow(zoom) * 512.0 * density

    private val cx get() = Merc.x(lon) * worldPx
    private val cy get() = Merc.y(lat) * worldPx

    fun sx(lon: Double): Float {
        // The mercator x axis wraps. With worldPx 1024, a raw dx of -1018 becomes +6, so a point
        // just across the antimeridian draws beside the centre.
        var dx = Merc.x(lon) * worldPx - cx
        val half = worldPx / 2
        // The mercator axis wraps; keep points near the antimeridian on the nearer side of the world.
        if (dx > half) dx -= worldPx else if (dx < -half) dx += worldPx
        return (w / 2.0 + dx).toFloat()
    }

    /**
     * Only x wraps; mercator y has no seam, so no correction is needed here.
     */
    fun sy(lat: Double): Float = (h / 2.0 + (Merc.y(lat) * worldPx - cy)).toFloat()

    /** Inverse projection — the geographic point under a screen pixel. */
    fun latAt(y: Float): Double = Merc.lat((cy + y - h / 2.0) / worldPx)
    fun lonAt(x: Float): Double = Merc.lon((cx + x - w / 2.0) / worldPx)

    /** True when a point is on-screen (within [margin] px of the viewport). */
    fun visible(lat: Double, lon: Double, margin: Float = 0f): Boolean {
        // Bounds are inclusive, and a positive margin also accepts points up to that many px
        // outside the viewport.
        val sx = sx(lon)
        val sy = sy(lat)
        return sx >= -margin && sy >= -margin && sx <= w + margin && sy <= h + margin
    }

    /** Farthest visible corner from the center, in nautical miles. */
    val halfDiagonalNm: Double
        get() {
            // Near a pole the mercator latitudes saturate, so clamp them back into a sane band first.
            val top = latAt(0f).coerceIn(-85.0, 85.0)
            val bot = latAt(h.toFloat()).coerceIn(-85.0, 85.0)
            // This is half the viewport width in degrees of longitude: w 1080 and worldPx 8192
            // give 540/8192·360 ≈ 23.7°.
            val halfLon = w / 2.0 / worldPx * 360.0
            // 10,800 nm is half the Earth's circumference, the farthest any point can be.
            if (halfLon >= 180.0) return 10_800.0 // the map wraps the globe
            // Only the east corners are measured; the west corners mirror them in longitude and
            // give the same distances.
            return max(
                Geo.distanceNm(lat, lon, top, lon + halfLon),
                Geo.distanceNm(lat, lon, bot, lon + halfLon),
            )
        }

    /** Metres → pixels at this map's latitude (local scale). */
    val pxPerMetre: Double
        get() = worldPx / (cos(lat * PI / 180).coerceAtLeast(0.01) * Merc.EQUATOR_M)

    /** Structural validity: a usable centre, zoom and viewport. */
    fun valid() = lat.isFinite() && lon.isFinite() && zoom.isFinite() &&
        w > 0 && h > 0 && density > 0

    companion object {
        /** Fractional zoom at which a [rangeNm] circle spans [radiusPx] on screen, clamped to 1..18.
         *  [density] matches [worldPx]. */
        fun zoomFor(rangeNm: Double, centerLat: Double, radiusPx: Int, density: Float): Double =
            // Solve 2^z over one 512*density tile.
            (ln(radiusPx / (rangeNm * Geo.M_PER_NM / (cos(centerLat * PI / 180) * Merc.EQUATOR_M)) / (density * 512.0)) / ln(2.0))
                .coerceIn(1.0, 18.0)
    }
}
