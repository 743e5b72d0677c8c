package com.solnora.tower.data

/**
 * One airport record.
 *
 * [type]: 'L' large, 'M' medium, 'W' seaplane base, anything else small.
 */
data class Airport(
    val ident: String,
    val icao: String,
    val iata: String,
    val local: String,
    val name: String,
    val city: String,
    val region: String,
    val type: Char,
    val lat: Double,
    val lon: Double,
    val elevFt: Int?,
    val scheduled: Boolean,
) {
    /** Best short code to display: IATA, else local, else ident. */
    val code: String get() = iata.ifEmpty { local }.ifEmpty { ident }

    /** City/region blurb, e.g. "Paris, FR". */
    val place: String get() = listOf(city, region).filter { it.isNotEmpty() }.joinToString(", ")

    /** Identifier to search by (ICAO if present, else ident). */
    val searchId: String get() = icao.ifEmpty { ident }

    /**
     * Matching is case-sensitive, so lowercase 'l', 'm', 'w' and any unknown character all read as
     * "Small airport", matching the [type] rule above.
     */
    val typeLabel: String
        get() = when (type) {
            'L' -> "Large airport"
            'M' -> "Medium airport"
            'W' -> "Seaplane base"
            else -> "Small airport"
        }
}
