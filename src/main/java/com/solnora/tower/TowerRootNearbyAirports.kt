package com.solnora.tower

import com.solnora.tower.data.Airport
import android.location.Location

/**
 * Requests the 8 nearest airports; errors propagate, unlike the sibling loaders.
 */
private fun towerRootNearbyAirports(app: TowerApp, loc: Location): List<Airport> =
    app.airports.nearest(loc.latitude, loc.longitude, 8)
