/*
 * Runs the large-airport load on the Default dispatcher, then stores the returned list in
 * largeState.
 */
package com.solnora.tower

import com.solnora.tower.data.Airport
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun towerRootLargeLoad(app: TowerApp, largeState: MutableState<List<Airport>>) {
    largeState.value = withContext(Dispatchers.Default) { towerRootLargeAirportsLoad(app) }
}
