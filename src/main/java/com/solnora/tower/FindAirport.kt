/*
 * Looks up an airport by id; any thrown exception yields null.
 */
package com.solnora.tower

internal suspend fun findAirport(
    app: TowerApp,
    id: String,
) = runCatching { app.airports.get(id) }.getOrNull()
