/*
 * Moves the radar camera after a selection: it waits for the sheet state to match, then either
 * recentres, shows the whole model, or does nothing, depending on sheet mode and whether the model
 * is following.
 */
package com.solnora.tower.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.unit.Density
import com.solnora.tower.radar.CamMemory
import com.solnora.tower.radar.RadarModel
import com.solnora.tower.radar.SheetMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withTimeoutOrNull

internal class RadarRecentreEffect(private val model: RadarModel, private val selected: MutableState<String?>, private val bottomFor: State<Pair<String?, SheetMode>>, private val sheetMode: MutableState<SheetMode>, private val sidePx: Float, private val camMem: CamMemory, private val requests: MutableStateFlow<CamRequest?>, private val dens: Density, private val topEndPx: State<Float>, private val bottomTopPx: State<Float>, private val zoomCap: State<Float>, private val fitUntil: State<Float>) {
    suspend operator fun invoke() {
        // With nothing selected there is nothing to frame, so no camera request is made.
        if (selected.value == null) return
        // Give the sheet up to 800 ms to settle for this selection, then wait one frame.
        withTimeoutOrNull(800L) { RadarBottomCollector(bottomFor, selected, sheetMode).invoke() }
        // The timeout result is ignored, so after 800 ms the code carries on with whatever state
        // is current; the frame wait means the values below are read at least one frame later.
        withFrameNanos { }
        // Mode is read after the waits so it reflects any change made meanwhile.
        val mode = sheetMode.value
        // Visible sheet: recentre when following, otherwise show the whole model; minimized sheet:
        // recentre only when following, else do nothing.
        if (mode != SheetMode.MINIMIZED) {
            if (model.following()) {
                // The last argument is true here and false in the minimized branch, the only
                // difference between the two recentre calls.
                recentre(model, sidePx, camMem, requests, dens, topEndPx, bottomTopPx, zoomCap, fitUntil, true)
                return
            } else {
                showWhole(model, sidePx, camMem, requests, dens, topEndPx, bottomTopPx, zoomCap, fitUntil)
            }
        } else if (model.following()) {
            recentre(model, sidePx, camMem, requests, dens, topEndPx, bottomTopPx, zoomCap, fitUntil, false)
            return
        }
    }
}
