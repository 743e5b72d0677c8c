package com.solnora.tower.radar

/**
 * Prop / business-jet / airliner / heli / military classification, used to pick the silhouette.
 * Inputs: ADS-B category, DB type info (wtc weight class, aircraft kind, engine), and the ICAO type code.
 */
object AcClassify {

    /** ICAO type codes of airliner jets. */
    private val AIRLINER_JET = Regex(
        "A3\\d\\d|A3\\dN|A[12]\\dN|A30B|A306|A310|A318|A319|A320|A321|BCS[13]|A22[0-9]" + // Airbus
        "|B7\\d[0-9A-Z]|B3[789X]M|B3\\dM|E1[3-9]\\d|E17\\d|E75[LS]|E19\\d|E2\\d\\d|E290|E295" + // Boeing/Embraer
        "|CRJ[1-9X]|MD\\d\\d|DC\\d\\d|DC\\d|F28|F70|F100|B46\\d|RJ\\d\\d|RJ1H" + // Canada/MD/Fokker/BAe
        "|BA11|SU95|C919|AJ27|IL\\d\\d|T1\\d\\d|T2\\d\\d|A124|A148|A158|A225|CONC" // other
    )

    /**
     * @param category ADS-B category char + digit (e.g. "A1"..). [type] DB ICAO typecode (may be "").
     * @param flags DB bits (1 = military). [info] may be null.
     */
    fun classify(category: String, type: String, flags: Int, info: TypeInfo?): AcClass {
        // The military bit wins over every other input, including a helicopter category.
        if (flags and 1 != 0) return AcClass.MILITARY
        val cat = category.uppercase()
        // Helicopter by category alone.
        if (cat == "A7") return AcClass.HELI
        if (info != null) {
            when {
                // Kind is checked before engine, so a helicopter row never falls through to PROP
                // by its engine letter.
                info.kind == 'H' || info.kind == 'G' || info.kind == 'T' -> return AcClass.HELI
                info.engine == 'E' -> return AcClass.PROP
                info.engine == 'J' -> return when {
                    // A jet with an unmatched type and a wtc other than "H" or "J" becomes BIZJET.
                    isAirlinerJet(type) || info.wtc == "H" || info.wtc == "J" -> AcClass.AIRLINER
                    else -> AcClass.BIZJET
                }
                info.engine == 'P' || info.engine == 'T' -> return AcClass.PROP
            }
        }
        // Reached when there is no DB row or its engine matched none of the cases above.
        if (isAirlinerJet(type)) return AcClass.AIRLINER // airliner type without a usable DB row
        return when (cat) { // category-only fallback
            "A3", "A4", "A5", "A6" -> AcClass.AIRLINER
            "A2" -> AcClass.BIZJET
            "A1", "B4", "B1" -> AcClass.PROP
            else -> AcClass.OTHER
        }
    }

    /**
     * An empty type never matches. matches() needs the whole uppercased code to fit one
     * alternative.
     */
    fun isAirlinerJet(type: String): Boolean =
        type.isNotEmpty() && AIRLINER_JET.matches(type.uppercase())
}
