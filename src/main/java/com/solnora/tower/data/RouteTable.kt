package com.solnora.tower.data

import com.solnora.tower.geo.LatLon

/**
 * Route table keyed three ways in one lookup space: bare ICAO code, IATA code
 * prefixed "I:", and the row's ident. Missing code -> null.
 */
object RouteTable {

    /** 0 = L, 1 = M, else 2; scheduled rows sort one step earlier. */
    private fun rankWeight(r: Row): Int =
        when (r.rank) { 'L' -> 0; 'M' -> 1; else -> 2 } - (if (r.scheduled) 1 else 0)

    /**
     * Index a row stream. Highest-ranked rows win each key slot: rows are
     * inserted best-first into first-insert maps (putIfAbsent), so a later
     * lower-ranked row can never replace an earlier one for the same key.
     */
    fun index(rows: Sequence<Row>): Map<String, LatLon> {
        // sortedBy is stable, so rows of equal weight keep input order and the earlier one wins a
        // shared key.
        val sorted = rows.toList().sortedBy { rankWeight(it) }
        // Sized for up to three keys per row.
        val m = HashMap<String, LatLon>(sorted.size * 3)
        for (r in sorted) {
            val p = LatLon(r.lat, r.lon)
            // The "I:" prefix keeps IATA codes apart from ICAO codes and idents with the same
            // text.
            if (r.iata.isNotEmpty()) m.putIfAbsent("I:" + r.iata, p)
            if (r.icao.isNotEmpty()) m.putIfAbsent(r.icao, p)
            m.putIfAbsent(r.ident, p)
        }
        return m
    }

    fun lookup(index: Map<String, LatLon>, code: String): LatLon? {
        // Stored keys are not normalised, so only uppercase keys can match.
        val c = code.trim().uppercase()
        if (c.isEmpty()) return null
        // 3-letter codes are only looked up under the "I:" key
        if (c.length != 3) index[c]?.let { return it }
        return index["I:$c"]
    }

    data class Row(
        val ident: String,
        val icao: String,
        val iata: String,
        val rank: Char,
        val scheduled: Boolean,
        val lat: Double,
        val lon: Double,
    )

    /** One tab-separated table line -> Row, or null if it is malformed. */
    fun row(line: String): Row? {
        val t = line.split('\t')
        /**
         * Field 9 is read below, so fewer than ten fields is malformed.
         */
        if (t.size < 10) return null
        val lat = t[7].toDoubleOrNull() ?: return null
        val lon = t[8].toDoubleOrNull() ?: return null
        return Row(t[0], t[1], t[2],
            t[6].let { if (it.isEmpty()) 'S' else it[0] },
            t[9] == "1", lat, lon)
    }
}
