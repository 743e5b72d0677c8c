package com.solnora.tower.ui

import com.solnora.tower.data.AltUnit
import com.solnora.tower.data.SpeedUnit
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale.US
import kotlin.math.roundToInt

/** Display formatters. Inputs follow aviation convention: altitude and
 * vertical rate in feet, speed in knots. */
object Fmt {

    /** Altitude in [u]; "—" when unknown. */
    fun alt(ft: Int?, u: AltUnit): String =
        ft?.let { if (u == AltUnit.M) "%,d m".format(US, (it * 0.3048).roundToInt()) else "%,d ft".format(US, it) } ?: "—"

    /** Ground speed in [u]; "—" when unknown. */
    fun speed(kt: Double?, u: SpeedUnit): String = kt?.let {
        when (u) {
            // 1 kt = 1.15078 mph, so 250 kt shows as "288 mph".
            SpeedUnit.MPH -> "${(it * 1.15078).roundToInt()} mph"
            // 1 kt = 1.852 km/h, so 250 kt shows as "463 km/h".
            SpeedUnit.KMH -> "${(it * 1.852).roundToInt()} km/h"
            else -> "${it.roundToInt()} kt"
        }
    } ?: "—"

    /** Compass heading in degrees; "—" when unknown. */
    fun heading(deg: Double?): String = deg?.let { "%03d°".format(US, it.roundToInt() % 360) } ?: "—"

    /** Vertical rate as climb/descent/level. */
    fun vrate(fpm: Int?): String = fpm?.let {
        when {
            // Rates from -100 to 100 fpm inclusive read as "level".
            it > 100 -> "+$it fpm"
            // Uses the Unicode minus sign, not a hyphen.
            it < -100 -> "−${-it} fpm"
            else -> "level"
        }
    } ?: "—"

    /** Age of an epoch-ms timestamp as "N s ago"; a non-positive timestamp means no data yet. */
    fun ago(ms: Long, now: Long = System.currentTimeMillis()): String {
        if (ms <= 0) return "waiting for data"
        // A timestamp ahead of now is clamped to 0 s and reads "just now".
        val s = ((now - ms) / 1000).coerceAtLeast(0)
        return when {
            s < 5 -> "just now"
            s < 60 -> "$s s ago"
            // Integer division truncates, so 119 s shows as "1 min ago".
            s < 3600 -> "${s / 60} min ago"
            else -> "${s / 3600} h ago"
        }
    }

    /** Wall-clock time with seconds for an epoch-ms. */
    fun time(ms: Long): String = SimpleDateFormat("h:mm:ss a", US).format(Date(ms))

    /** Wall-clock time for an epoch-ms. */
    fun shortTime(ms: Long): String = java.text.SimpleDateFormat("h:mm a", US).format(java.util.Date(ms))

    /** Milliseconds → "1 h 5 min" / "4:20" / "0:07". */
    fun duration(ms: Long): String {
        // Negative input becomes 0 s and shows "0:00".
        val s = (ms / 1000).coerceAtLeast(0)
        // For example, 3 900 000 ms is 3900 s, shown as "1 h 5 min".
        return if (s >= 3600) "${s / 3600} h ${(s % 3600) / 60} min"
        else if (s >= 60) "${s / 60}:" + "%02d".format(US, s % 60)
        else "0:" + "%02d".format(US, s)
    }

    /** Epoch-ms → "May 20, 6:26 PM". */
    fun dateTime(ms: Long): String =
        java.text.SimpleDateFormat("MMM d, h:mm a", US).format(java.util.Date(ms))

    /** Byte count → "2.1 MB" / "448 KB" / "812 B". */
    fun bytes(n: Long): String = when {
        // Decimal units with strict comparison: exactly 1 000 000 bytes shows "1000 KB".
        n > 1_000_000 -> "%.1f MB".format(US, n / 1_000_000.0)
        // Truncates, so 448 900 bytes shows "448 KB".
        n > 1_000 -> "${n / 1_000} KB"
        else -> "$n B"
    }
}
