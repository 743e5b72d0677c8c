/*
 * Loads the large airports, giving an empty list if the lookup throws.
 */
package com.solnora.tower

import com.solnora.tower.data.Airport

internal suspend fun towerRootLargeAirportsLoad(app: TowerApp): List<Airport> =
    try { app.airports.large() } catch (e: Throwable) { emptyList() }
