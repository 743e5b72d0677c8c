package com.solnora.tower.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses the ADS-B JSON wire format into [Aircraft]. Nullable fields are read loosely, `alt_baro`
 * accepts either a number or the literal "ground", and the position falls back to `lastPosition`
 * when the top-level lat/lon is absent.
 *
 * Pure and side-effect free. Uses org.json so an absent key and an explicit `null` are handled
 * uniformly.
 */
object AdsbParse {

    /** Parses a full response, keeping only aircraft whose position is at most [maxSeenSec] old. */
    fun list(json: String, maxSeenSec: Double = 60.0): List<Aircraft> {
        val root = JSONObject(json)
        // Responses use either "ac" or "aircraft"; with neither, the result is an empty list.
        // Input that isn't a JSON object throws.
        val array = root.optJSONArray("ac") ?: root.optJSONArray("aircraft") ?: JSONArray()
        val out = ArrayList<Aircraft>(array.length())
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            val ac = aircraft(obj) ?: continue
            // Aircraft lacking both seen_pos and seen default to 0.0 and always pass this filter.
            if (ac.seenPosSec <= maxSeenSec) out.add(ac)
        }
        return out
    }

    /** The top-level `now` field mapped to epoch millis (sec or ms input), or null
     * when the field is absent/unparseable. */
    fun serverTime(json: String): Long? {
        val now = JSONObject(json).optDouble("now", Double.NaN)
        if (now.isNaN()) return null
        // Values above 1e12 are taken as millis already. For example, 1.7e9 seconds becomes 1.7e12
        // ms.
        return (if (now > 1_000_000_000_000.0) now else now * 1000.0).toLong()
    }

    /** Maps one aircraft object, or null if it carries no usable position. */
    fun aircraft(o: JSONObject): Aircraft? {
        // Each coordinate falls back to `lastPosition` on its own.
        val lat = o.optDouble("lat").nullIfNaN()
            ?: o.optJSONObject("lastPosition")?.optDouble("lat")?.nullIfNaN()
            ?: return null
        val lon = o.optDouble("lon").nullIfNaN()
            ?: o.optJSONObject("lastPosition")?.optDouble("lon")?.nullIfNaN()
            ?: return null

        val baroVal = o.opt("alt_baro")
        val onGround = baroVal is String && baroVal == "ground"
        // `alt_baro` is a number on the wire; `alt_geom` is a fallback. Truncated, not rounded.
        val altFromBaro: Int? = (baroVal as? Number)?.toInt()
        // alt_geom is used only when alt_baro isn't a number. When alt_baro is "ground", the
        // result is replaced by zero anyway.
        val altBaro = altFromBaro ?: o.optDouble("alt_geom").nullIfNaN()?.toInt()

        val rate = o.optDouble("baro_rate").nullIfNaN() ?: o.optDouble("geom_rate").nullIfNaN()

        return Aircraft(
            hex = o.str("hex").lowercase(),
            callsign = o.str("flight"),
            reg = o.str("r"),
            type = o.str("t"),
            lat = lat,
            lon = lon,
            // Aircraft reported on the ground get altitude zero.
            altFt = if (onGround) 0 else altBaro,
            onGround = onGround,
            trackDeg = o.optDouble("track").nullIfNaN() ?: o.optDouble("true_heading").nullIfNaN(),
            gsKt = o.optDouble("gs").nullIfNaN(),
            vrateFpm = rate?.toInt(),
            squawk = o.str("squawk"),
            emergency = o.str("emergency").ifEmpty { "none" },
            category = o.str("category"),
            seenPosSec = o.optDouble("seen_pos").nullIfNaN() ?: o.optDouble("seen").nullIfNaN() ?: 0.0,
            dbFlags = o.optInt("dbFlags", 0),
        )
    }

    /**
     * Parses a `trace` array into a [Trace]. Each sample's absolute time is
     * `timestamp * 1000 + p[0] * 1000` ms, altitude is 0 when the slot is the literal "ground"
     * (else the integer, or null), and the vertical rate at `p[7]` is read only when present.
     */
    fun trace(json: String): Trace {
        val root = JSONObject(json)
        // A missing timestamp gives a base of 0, so sample times become plain offsets.
        val base = (root.optDouble("timestamp", 0.0) * 1000).toLong()
        val array = root.optJSONArray("trace") ?: JSONArray()
        val points = ArrayList<TrackPoint>(array.length())
        var flightFromMeta: String? = null
        for (i in 0 until array.length()) {
            val p = array.optJSONArray(i) ?: continue
            // Samples with fewer than six slots are dropped entirely. So are samples without a
            // numeric lat or lon.
            if (p.length() < 6) continue
            // Base and offset are truncated separately. For example, timestamp 1000.5 with p[0]
            // 2.25 gives 1000500 + 2250 = 1002750 ms.
            val at = base + (p.optDouble(0, 0.0) * 1000).toLong()
            val lat = p.optDouble(1, Double.NaN).nullIfNaN() ?: continue
            val lon = p.optDouble(2, Double.NaN).nullIfNaN() ?: continue
            val altRaw = p.opt(3)
            val onGround = altRaw is String && altRaw == "ground"
            val alt = if (onGround) 0 else (altRaw as? Number)?.toInt()
            val kt = p.optDouble(4, Double.NaN).nullIfNaN()
            val trk = p.optDouble(5, Double.NaN).nullIfNaN()
            val vr = if (p.length() > 7) p.optDouble(7, Double.NaN).nullIfNaN()?.toInt() else null
            // Only bit 0x2 is read: it marks the start of a new leg.
            val flags = if (p.length() > 6) p.optInt(6, 0) else 0
            // Optional per-sample metadata object at index 8.
            val meta = if (p.length() > 8) p.optJSONObject(8) else null
            val sampleFlight = meta?.optString("flight")?.trim()?.takeIf { it.isNotEmpty() }
            // The last non-empty per-sample flight wins.
            if (sampleFlight != null) flightFromMeta = sampleFlight
            points.add(
                TrackPoint(
                    t = at,
                    lat = lat,
                    lon = lon,
                    altFt = alt,
                    onGround = onGround,
                    gsKt = kt,
                    trackDeg = trk,
                    vrateFpm = vr,
                    newLeg = flags and 0x2 != 0,
                ),
            )
        }
        return Trace(
            hex = root.optString("icao").lowercase(),
            reg = root.optString("r"),
            type = root.optString("t"),
            callsign = flightFromMeta ?: "",
            points = points,
        )
    }

    // Reads a string key, treating an absent key or an explicit null alike, and trimming whitespace.
    private fun JSONObject.str(key: String): String =
        if (has(key) && !isNull(key)) optString(key).trim() else ""

    /**
     * Turns the NaN that optDouble returns for an absent or non-numeric value into null.
     */
    private fun Double.nullIfNaN(): Double? = if (isNaN()) null else this
}
