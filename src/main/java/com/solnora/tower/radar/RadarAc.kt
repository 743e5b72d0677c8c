package com.solnora.tower.radar

import com.solnora.tower.data.Aircraft

/** An aircraft together with its class. */
data class RadarAc(val a: Aircraft, val cls: AcClass)
