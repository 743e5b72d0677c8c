/*
 * Looks up airports nearest the location's coordinates, passing 8, as airport and Double pairs.
 */
package com.solnora.tower

import com.solnora.tower.data.Airport
import android.location.Location

internal fun towerRootNearbyAirports(app: TowerApp, loc: Location): List<Pair<Airport, Double>> =
    app.airports.nearest(loc.latitude, loc.longitude, 8)
