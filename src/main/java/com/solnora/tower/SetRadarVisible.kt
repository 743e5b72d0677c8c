/*
 * Forwards the radar visibility flag to the app's radar component.
 */
package com.solnora.tower

internal fun setRadarVisible(
    app: TowerApp,
    radarVisible: Boolean,
) {
    app.radar.setVisible(radarVisible)
}
