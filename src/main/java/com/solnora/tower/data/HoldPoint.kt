package com.solnora.tower.data

// A hold-short spot derived from an airport's taxiways. taxiBearing is the
// direction of the taxiway at that spot, null when unknown.
data class HoldPoint(val lat: Double, val lon: Double, val taxiBearing: Double?)
