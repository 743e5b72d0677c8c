/*
 * Passes the map's visibility straight to the model's live-visible setting.
 */
package com.solnora.tower

internal fun setLiveVisible(
    model: LiveModel,
    mapVisible: Boolean,
) {
    model.setLiveVisible(mapVisible)
}
