/*
 * Opens the airport whose id is pending: it looks the id up on IO, selects the airport in the
 * model, shows tab 0 and hides any overlay.
 */
package com.solnora.tower

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun openPendingAirport(
    pendingAirport: MutableState<String?>,
    app: TowerApp,
    model: LiveModel,
    tab: MutableIntState,
    over: MutableState<Over?>,
) {
    val id = pendingAirport.value ?: run {
        pendingAirport.value = null
        return
    }
    withContext(Dispatchers.IO) { findAirport(app, id) }?.let {
        model.select(it)
        tab.intValue = 0
        over.value = Over.NONE
    }
    // Reached whether or not an airport was found, so each pending id is used once.
    pendingAirport.value = null
}
