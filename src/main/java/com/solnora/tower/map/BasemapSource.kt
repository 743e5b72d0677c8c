/*
 * Holds a basemap's light and dark style URLs, its water layer name and its credit text.
 */
package com.solnora.tower.map

data class BasemapSource(
    val name: String, val light: String, val dark: String,
    val waterLayer: String, val credit: String,
) {
    fun style(dark: Boolean) = if (dark) this.dark else light
}
