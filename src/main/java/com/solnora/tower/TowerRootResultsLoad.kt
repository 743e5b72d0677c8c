/*
 * Runs the airport text search on the Default dispatcher and stores its list in resultsState,
 * replacing any earlier results.
 */
package com.solnora.tower

import com.solnora.tower.data.Airport
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun towerRootResultsLoad(app: TowerApp, queryState: MutableState<String>, resultsState: MutableState<List<Airport>>) {
    resultsState.value = withContext(Dispatchers.Default) { towerRootQuerySearch(app, queryState) }
}
