/*
 * Runs loadAirportDetails for one airport on the IO dispatcher and suspends the caller until it
 * returns.
 */
package com.solnora.tower

import androidx.compose.runtime.MutableState
import com.solnora.tower.data.Airport
import com.solnora.tower.data.Frequency
import com.solnora.tower.data.Runway
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun launchAirportDetails(
    app: TowerApp,
    airport: Airport,
    freqsState: MutableState<List<Frequency>>,
    runwaysState: MutableState<List<Runway>>,
) {
    // Lookup exceptions are caught inside loadAirportDetails, so they do not reach this caller.
    withContext(Dispatchers.IO) {
        loadAirportDetails(app, airport, freqsState, runwaysState)
    }
}
