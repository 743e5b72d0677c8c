/*
 * Computes the pinned airports on the Default dispatcher, then writes the list into pinnedState;
 * the settings are read inside that block, not before it.
 */
package com.solnora.tower

import com.solnora.tower.data.Airport
import com.solnora.tower.data.UiSettings
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun towerRootPinnedLoad(app: TowerApp, uiState: androidx.compose.runtime.State<UiSettings>, pinnedState: MutableState<List<Airport>>) {
    pinnedState.value = withContext(Dispatchers.Default) { towerRootPinnedAirports(app, uiState) }
}
