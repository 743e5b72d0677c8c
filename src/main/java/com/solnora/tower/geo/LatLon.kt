/*
 * Holds one geographic point; equal coordinates compare equal, which Coast relies on to join and
 * close ways.
 */
package com.solnora.tower.geo

data class LatLon(val lat: Double, val lon: Double)
