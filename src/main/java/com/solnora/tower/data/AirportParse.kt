package com.solnora.tower.data

import com.solnora.tower.geo.Geo

/** Pure parsing / search / nearest logic — no Android deps, so it's unit-testable. */
object AirportParse {

    /** Parse one `airports.dat` row; null if malformed. */
    fun airport(line: String): Airport? {
        val f = line.split('\t')
        if (f.size < 12) return null
        val lat = f[8].toDoubleOrNull() ?: return null
        val lon = f[9].toDoubleOrNull() ?: return null
        return Airport(f[0], f[1], f[2], f[3], f[4], f[5], f[6],
            type = f[7].firstOrNull() ?: 'S', lat = lat, lon = lon,
            elevFt = f[10].toIntOrNull(), scheduled = f[11] == "1")
    }

    fun frequency(line: String): Frequency? {
        val f = line.split('\t')
        if (f.size < 4) return null
        val mhz = f[3].toDoubleOrNull() ?: return null
        return Frequency(f[0], f[1], f[2], mhz)
    }

    /** Airports nearest [lat]/[lon] by great-circle distance, closest first, as (airport, nm) pairs. [largeOnly] keeps just large and medium fields, not every small strip. Pure. */
    fun nearest(all: List<Airport>, lat: Double, lon: Double, limit: Int = 10, largeOnly: Boolean = false): List<Pair<Airport, Double>> =
        all.asSequence()
            .filter { !largeOnly || it.type == 'L' || it.type == 'M' }
            .map { it to Geo.distanceNm(lat, lon, it.lat, it.lon) }
            .sortedBy { it.second }
            .take(limit)
            .toList()

    /** Parse one `runways.dat` row; null if malformed or without coordinates or dimensions. */
    fun runway(line: String): Runway? {
        val f = line.split('\t')
        if (f.size < 11) return null
        val lat = f[2].toDoubleOrNull() ?: return null
        val lon = f[3].toDoubleOrNull() ?: return null
        val length = f[5].toDoubleOrNull() ?: return null
        val width = f[6].toDoubleOrNull() ?: return null
        return Runway(f[0], f[1], lat, lon, f[4], length, width,
            f[7].toIntOrNull(), f[8].toIntOrNull(), f[9].toIntOrNull(), f[10].toIntOrNull())
    }

    /** Rank an airport for the quick-find list: big airports first, small fields last. */
    private fun typeWeight(a: Airport): Int {
        val t = when (a.type) {
            'L' -> 0
            'M' -> 1
            'S' -> 2
            else -> 3
        }
        // Scheduled service floats to the top of its size group.
        return t * 2 - if (a.scheduled) 1 else 0
    }

    /**
     * Find airports matching [query], best matches first so picking one is a single tap:
     *  1. exact identifier (KAUH, AUH), 2. identifier starts with (KAU),
     *  3. name or city starts with, or a name/city *word* starts with (finds "… International"),
     *  4. name or city contains.
     * Ties rank large, scheduled airports above small fields, then by name.
     */
    fun search(all: List<Airport>, query: String, limit: Int = 50): List<Airport> {
        val q = query.trim().uppercase()
        if (q.isEmpty()) return emptyList()
        fun tier(a: Airport): Int {
            val ids = listOf(a.ident, a.icao, a.iata, a.local).filter { it.isNotEmpty() }
            val name = a.name.uppercase()
            val city = a.city.uppercase()
            return when {
                ids.any { it == q } -> 0
                ids.any { it.startsWith(q) } -> 1
                name.startsWith(q) || city.startsWith(q) -> 2
                name.split(' ').any { it.startsWith(q) } || city.split(' ').any { it.startsWith(q) } -> 2
                name.contains(q) || city.contains(q) -> 3
                else -> -1
            }
        }
        return all.mapNotNull { a -> tier(a).takeIf { it >= 0 }?.let { it to a } }
            .sortedWith(compareBy<Pair<Int, Airport>> { it.first }
                .thenBy { typeWeight(it.second) }
                .thenBy { it.second.name })
            .take(limit).map { it.second }
    }
}
