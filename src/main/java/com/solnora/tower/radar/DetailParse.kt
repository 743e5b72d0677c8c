package com.solnora.tower.radar

import org.json.JSONArray
import org.json.JSONObject

/** Parsers for the per-aircraft detail payloads. */
object DetailParse {

    /**
     * Returns null when either coordinate is missing or non-numeric, since optDouble then gives
     * NaN; text fields default to empty strings.
     */
    private fun end(o: JSONObject?): RouteEnd? {
        if (o == null) return null
        val lat = o.optDouble("latitude", Double.NaN); val lon = o.optDouble("longitude", Double.NaN)
        if (lat.isNaN() || lon.isNaN()) return null
        return RouteEnd(o.optString("iata_code"), o.optString("icao_code"), o.optString("name"),
            o.optString("municipality"), lat, lon)
    }

    /** Photo payload → the first photo with an https thumbnail and a link, or null. */
    fun photo(json: String): PhotoInfo? = runCatching {
        // runCatching turns malformed JSON into null, and each missing level returns null from
        // photo.
        val photos = JSONObject(json).optJSONArray("photos") ?: return null
        val p = photos.optJSONObject(0) ?: return null
        // Prefers the large thumbnail, falling back to the regular one.
        val t = p.optJSONObject("thumbnail_large") ?: p.optJSONObject("thumbnail") ?: return null
        val src = t.optString("src"); val link = p.optString("link")
        if (!src.startsWith("https://") || link.isEmpty()) return null
        val size = t.optJSONObject("size")
        // A missing size gives 0×0 and a missing photographer a fixed placeholder.
        PhotoInfo(src, size?.optInt("width") ?: 0, size?.optInt("height") ?: 0, link,
            p.optString("photographer").ifEmpty { "unknown photographer" })
    }.getOrNull()

    /** Route set → full segmented itinerary, matched by **callsign**.
        Input: `[{ callsign, _airports:[{iata,icao,name,location,lon,lat}] }]` in stop order. We take the
        entry whose `callsign` matches and chain its airports into consecutive legs (A→B→C is two legs).
        Unmatched callsigns return no entry → empty. */
    fun routeset(json: String, callsign: String): List<RouteInfo> {
        val arr = try { JSONArray(json) } catch (e: Exception) { return emptyList() }
        // Matching ignores surrounding whitespace and case; Locale.ROOT keeps uppercasing
        // independent of the device locale.
        val want = callsign.trim().uppercase(java.util.Locale.ROOT)
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            if (o.optString("callsign").trim().uppercase(java.util.Locale.ROOT) != want) continue
            // The first matching entry decides; without an airports list, later entries are not
            // tried.
            val ap = o.optJSONArray("_airports") ?: return emptyList()
            val stops = (0 until ap.length()).mapNotNull { j ->
                val a = ap.optJSONObject(j) ?: return@mapNotNull null
                val lat = a.optDouble("lat", Double.NaN); val lon = a.optDouble("lon", Double.NaN)
                // Stops lacking coordinates are dropped, so legs link the remaining ones.
                if (lat.isNaN() || lon.isNaN()) null else RouteEnd(
                    a.optString("iata"), a.optString("icao"), a.optString("name"),
                    a.optString("location"), lat, lon)
            }
            if (stops.size < 2) return emptyList()
            // Legs carry the normalized callsign and an empty airline, e.g. stops A, B, C give A→B
            // and B→C.
            return stops.zipWithNext().map { (from, to) ->
                RouteInfo(want, "", from, to, source = "adsb.im")
            }
        }
        return emptyList()  // callsign not in the payload (or empty payload) → no route
    }

    /** Flight route response → route + airline, or null. */
    fun route(json: String): RouteInfo? = runCatching {
        // Origin and destination both need coordinates, otherwise the whole route is null.
        val fr = JSONObject(json).optJSONObject("response")?.optJSONObject("flightroute") ?: return null
        RouteInfo(fr.optString("callsign"), fr.optJSONObject("airline")?.optString("name") ?: "",
            end(fr.optJSONObject("origin")) ?: return null,
            end(fr.optJSONObject("destination")) ?: return null)
    }.getOrNull()
}
