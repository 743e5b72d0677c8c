/*
 * Refreshes the frequency list for the airport currently in airportState, fetching on IO and
 * storing the result in freqsState.
 */
package com.solnora.tower

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.solnora.tower.data.Airport
import com.solnora.tower.data.Frequency
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadAirportData(
    airportState: State<Airport?>,
    app: TowerApp,
    freqsState: MutableState<List<Frequency>>,
) {
    // With no airport present, returns without writing freqsState, so the previous list stays.
    val airport = airportState.value ?: return
    freqsState.value = withContext(Dispatchers.IO) { loadAirportFrequencies(app, airport) }
}
