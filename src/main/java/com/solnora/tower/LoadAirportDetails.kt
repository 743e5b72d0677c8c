/*
 * Stores an airport's frequencies, then its runways, each looked up by its ident.
 */
package com.solnora.tower

import androidx.compose.runtime.MutableState
import com.solnora.tower.data.Airport
import com.solnora.tower.data.Frequency
import com.solnora.tower.data.Runway

internal suspend fun loadAirportDetails(
    app: TowerApp,
    airport: Airport,
    freqsState: MutableState<List<Frequency>>,
    runwaysState: MutableState<List<Runway>>,
) {
    // If the frequency lookup throws, the runway lookup is skipped; if the runway lookup throws,
    // the new frequencies are kept.
    runCatching {
        freqsState.value = app.airports.frequencies(airport.ident)
        runwaysState.value = app.airports.runways(airport.ident)
    }
}
