package com.solnora.tower.ui

import com.solnora.tower.radar.RadarCam

/**
 * onGestureStart and onGestureEnd default to no-ops, so callers may omit them.
 */
class BasemapArgs(
    val start: RadarCam?,
    val startLat: Double,
    val startLon: Double,
    val startZoom: Double,
    val dark: Boolean,
    val requests: U2.z_2,
    val onCamera: (Any?, Any?) -> Unit,
    val onTap: (Any?, Any?) -> Unit,
    val onGestureStart: () -> Unit = {},
    val onGestureEnd: () -> Unit = {},
    val focal: U2.z_2 = U2.F_2.b(null),
)
