/*
 * Lists the runways the app's airport data holds for an airport's ident.
 */
package com.solnora.tower

import com.solnora.tower.data.Airport
import com.solnora.tower.data.Runway

internal fun LiveModel.airportRunways(airport: Airport): List<Runway> = app.airports.runways(airport.ident)
