package com.solnora.tower.radar

/** A camera snapshot the memory can record and restore. */
data class CamPose(val lat: Double, val lon: Double, val zoom: Double)
