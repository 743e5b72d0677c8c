package com.solnora.tower.data

import java.util.Locale

// A published frequency for an airport or control facility. type is the raw
// facility code (TWR/APP/GND/…).
data class Frequency(val ident: String, val type: String, val desc: String, val mhz: Double) {
    // A human label for the facility this frequency serves.
    val kind: String
        get() = when (type) {
            "TWR" -> "Tower"
            "GND" -> "Ground"
            "APP", "ARR" -> "Approach"
            "DEP" -> "Departure"
            "CLD", "CD" -> "Clearance"
            "CTAF" -> "CTAF"
            "UNICOM", "UNIC" -> "Unicom"
            "ATIS" -> "ATIS"
            "ASOS", "AWOS" -> "Weather"
            "ACC", "CNTR" -> "Center"
            else -> type.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase() }
        }

    // Frequency string without trailing zeros, 124.000 -> "124.0", 118.300 -> "118.3".
    val mhzText: String
        get() {
            // Locale.US keeps the dot that trimEnd relies on. Anything past three decimals is
            // rounded, then trailing zeros are cut, e.g. 121.500 -> "121.5".
            val s = String.format(Locale.US, "%.3f", mhz).trimEnd('0')
            // A whole number trims to "124.", so one zero is restored to give "124.0".
            return if (s.endsWith(".")) s + "0" else s
        }

    // Sort rank for a compact list: tower first.
    val rank: Int
        get() = when (type) {
            "TWR" -> 0
            "CTAF" -> 1
            "GND" -> 2
            "APP", "ARR" -> 3
            "DEP" -> 4
            "CLD", "CD" -> 5
            "ATIS" -> 6
            "ASOS", "AWOS" -> 7
            else -> 9
        }
}
