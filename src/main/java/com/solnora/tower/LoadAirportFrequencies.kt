/*
 * Returns an airport's frequencies by ident, or an empty list if the lookup throws.
 */
package com.solnora.tower

import com.solnora.tower.data.Airport
import com.solnora.tower.data.Frequency

internal suspend fun loadAirportFrequencies(app: TowerApp, airport: Airport): List<Frequency> =
    runCatching { app.airports.frequencies(airport.ident) }.getOrDefault(emptyList())
