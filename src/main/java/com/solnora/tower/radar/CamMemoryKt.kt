@file:JvmName("CamMemoryKt")

package com.solnora.tower.radar

/** The current camera snapshot, for the memory's open transition. */
fun RadarCam.pose() = CamPose(lat, lon, zoom)
