/*
 * Carries the starting camera values, the dark flag, the request flow and the callbacks for a
 * basemap.
 */
package com.solnora.tower.ui

import android.graphics.PointF
import com.solnora.tower.radar.RadarCam
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Each instance made without focal gets its own new MutableStateFlow(null). The gesture callbacks
 * default to doing nothing.
 */
class BasemapArgs(
    val start: RadarCam?,
    val startLat: Double,
    val startLon: Double,
    val startZoom: Double,
    val dark: Boolean,
    val requests: MutableStateFlow<CamRequest?>,
    val onCamera: (Any?, Any?) -> Unit,
    val onTap: (Any?, Any?) -> Unit,
    val onGestureStart: () -> Unit = {},
    val onGestureEnd: () -> Unit = {},
    val focal: MutableStateFlow<PointF?> = MutableStateFlow(null),
)
