package com.solnora.tower.radar

import com.solnora.tower.data.Aircraft

/**
 * Parses a flight search and collapses what comes back into one row per airframe.
 */
object FlightSearch {
    private val ICAO_CALLSIGN_PARTS = Regex("""^([A-Z]{3})([0-9]{1,4})([A-Z]{0,2})$""")
    private val IATA_FLIGHT = Regex("""^([A-Z0-9]{2})([0-9]{1,4})([A-Z]?)$""")
    private val N_REG = Regex("""^N[1-9][0-9A-Z]{0,4}$""")
    private val DASH_REG = Regex("""^[A-Z0-9]{1,2}-[A-Z0-9]{2,5}$""")
    private val HEX = Regex("""^[0-9A-F]{6}$""")

    /** The number as parsed, zero-padded to three digits, and as typed. */
    private fun numberForms(parsed: String, shown: String): List<String> =
        listOf(parsed, parsed.padStart(3, '0'), shown).distinct()

    /** What to show for a search that came back empty. */
    fun notFound(label: String): String = "$label isn't in the air right now"

    /**
     * Rows with the same hex in any case collapse to the one with the smallest seenPosSec. Rows on
     * the ground sort after airborne ones, then fresher rows come first.
     */
    fun merge(found: List<Aircraft>): List<Aircraft> =
        found.groupBy { it.hex.lowercase() }.map { (_, plots) ->
            plots.minByOrNull { it.seenPosSec }!!
        }.sortedWith(compareBy({ it.onGround }, { it.seenPosSec }))

    /** Most recent first, without duplicates, capped at [limit]. */
    fun remember(recent: List<String>, q: String, limit: Int = 8): List<String> {
        // Entries are stored uppercased and trimmed, so the same search in another case or with
        // spaces is not kept twice.
        val query = q.trim().uppercase()
        if (query.isEmpty()) return recent
        // Searching again for a remembered query moves it to the front instead of adding it.
        return (listOf(query) + recent.filter { it != query }).take(limit)
    }

    fun parse(query: String): List<FlightQuery> {
        val q = query.trim().uppercase()
        // Input shorter than three characters yields no queries.
        if (q.length < 3) return emptyList()
        val stripped = q.replace(" ", "")

        // A dash-joined registration is unambiguous.
        if (DASH_REG.matches(stripped)) return listOf(FlightQuery.Reg(stripped))

        val out = mutableListOf<FlightQuery>()

        IATA_FLIGHT.matchEntire(stripped)?.let { m ->
            // Only a prefix containing a letter is looked up as an IATA airline code.
            if (m.groupValues[1].any { it.isLetter() }) {
                // For "BA012" the number becomes "12", tried as "12" and "012" under the mapped
                // ICAO code, with the label "BA 12".
                val number = m.groupValues[2].trimStart('0').ifEmpty { "0" }
                Airlines.iataToIcao[m.groupValues[1]]?.let { icao ->
                    val label = "${m.groupValues[1]} $number${m.groupValues[3]}"
                    for (n in numberForms(number, m.groupValues[2])) {
                        out += FlightQuery.Callsign("$icao$n${m.groupValues[3]}", label)
                    }
                }
            }
        }

        // Try the callsign as typed, then with its number's leading zeros stripped and padded.
        ICAO_CALLSIGN_PARTS.matchEntire(stripped)?.let { m ->
            out += FlightQuery.Callsign(stripped, stripped)
            // An all-zero number strips to nothing; keep it as "0".
            val number = m.groupValues[2].trimStart('0').ifEmpty { "0" }
            for (n in numberForms(number, m.groupValues[2])) {
                out += FlightQuery.Callsign("${m.groupValues[1]}$n${m.groupValues[3]}", stripped)
            }
        }

        if (N_REG.matches(stripped)) out += FlightQuery.Reg(stripped)
        // Six hex characters such as "ABC123" also fit the callsign pattern, so both kinds of
        // query are tried.
        if (HEX.matches(stripped)) {
            out += FlightQuery.Hex(stripped.lowercase())
        }
        // Typing "ABC012" produces "ABC012" twice, once as typed and once padded, and only one is
        // kept.
        return out.distinct()
    }
}
