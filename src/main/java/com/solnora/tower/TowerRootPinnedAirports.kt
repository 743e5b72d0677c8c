package com.solnora.tower

import com.solnora.tower.data.Airport

internal suspend fun towerRootPinnedAirports(app: TowerApp, ids: List<String>): List<Airport> =
    try { ids.mapNotNull { app.airports.get(it) } } catch (e: Throwable) { emptyList() }
