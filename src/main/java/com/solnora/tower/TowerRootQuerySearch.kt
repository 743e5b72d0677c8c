/*
 * Searches airports for the current query text, returning an empty list for a blank query or a
 * search that throws.
 */
package com.solnora.tower

import androidx.compose.runtime.MutableState
import com.solnora.tower.data.Airport

internal suspend fun towerRootQuerySearch(app: TowerApp, queryState: MutableState<String>): List<Airport> {
    if (queryState.value.isBlank()) return emptyList()
    return try { app.airports.search(queryState.value) } catch (e: Throwable) { emptyList() }
}
