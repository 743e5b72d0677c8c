/*
 * Display preferences with defaults: theme, altitude and speed units, pinned entries, airport
 * code, refresh interval in seconds and tag visibility.
 */
package com.solnora.tower.data

data class UiSettings(
    val theme: ThemeMode = ThemeMode.LIGHT,
    val alt: AltUnit = AltUnit.FT,
    val speed: SpeedUnit = SpeedUnit.KT,
    val pinned: List<String> = emptyList(),
    val airport: String = "KJFK",
    val refreshSec: Int = 8,
    val showTags: Boolean = true,
)
