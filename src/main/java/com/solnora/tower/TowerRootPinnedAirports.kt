/*
 * Resolves each pinned entry in the settings to an airport, dropping null lookups; any throw gives
 * an empty list.
 */
package com.solnora.tower

import com.solnora.tower.data.Airport
import com.solnora.tower.data.UiSettings

internal suspend fun towerRootPinnedAirports(app: TowerApp, uiState: androidx.compose.runtime.State<UiSettings>): List<Airport> =
    try { uiState.value.pinned.mapNotNull { app.airports.get(it) } } catch (e: Throwable) { emptyList() }
