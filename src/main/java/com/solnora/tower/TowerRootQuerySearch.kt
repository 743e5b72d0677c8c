package com.solnora.tower

import com.solnora.tower.data.Airport

/**
 * A blank query or any search failure yields an empty list.
 */
internal suspend fun towerRootQuerySearch(app: TowerApp, query: String): List<Airport> {
    if (query.isBlank()) return emptyList()
    return try { app.airports.search(query) } catch (e: Throwable) { emptyList() }
}
