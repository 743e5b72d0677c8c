/*
 * Looks up an airport by id with no fallback, so any exception reaches the caller.
 */
package com.solnora.tower

import com.solnora.tower.data.Airport

internal fun LiveModel.lookupAirport(id: String): Airport? = app.airports.get(id)
