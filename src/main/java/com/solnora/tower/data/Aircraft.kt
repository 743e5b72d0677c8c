/*
 * Holds one live aircraft's identity, position, motion and squawk state as an immutable value. It
 * derives a display label and an emergency-squawk check from those fields.
 */
package com.solnora.tower.data

/** One live aircraft. */
data class Aircraft(
    val hex: String,
    val callsign: String,
    val reg: String,
    val type: String,
    val lat: Double,
    val lon: Double,
    /** feet */
    val altFt: Int?,
    val onGround: Boolean,
    val gsKt: Double?,
    val trackDeg: Double?,
    val vrateFpm: Int?,
    val squawk: String,
    val emergency: String,
    val category: String,
    val seenPosSec: Double,
    /** Database flags bitmask. */
    val dbFlags: Int = 0,
) {
    /**
     * Falls back from callsign to reg, then to the uppercased hex. For example, an empty callsign
     * and reg with hex "a1b2c3" gives "A1B2C3".
     */
    val label: String
        get() = callsign.ifEmpty { reg.ifEmpty { hex.uppercase() } }

    /** True for the emergency squawk codes 7700, 7600 and 7500. */
    val isEmergencySquawk: Boolean
        get() = squawk == "7700" || squawk == "7600" || squawk == "7500"
}
