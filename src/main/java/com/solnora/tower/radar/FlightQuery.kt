package com.solnora.tower.radar

/** One shape a search might take. */
sealed interface FlightQuery {
    /** Text shown for this query. */
    val label: String

    /**
     * The label is separate because an IATA search shows the typed flight while matching the ICAO
     * callsign.
     */
    data class Callsign(val callsign: String, override val label: String) : FlightQuery
    data class Reg(val reg: String) : FlightQuery {
        override val label: String get() = reg
    }
    data class Hex(val hex: String) : FlightQuery {
        /**
         * Shown uppercase although parse stores it lowercase.
         */
        override val label: String get() = hex.uppercase()
    }
}
