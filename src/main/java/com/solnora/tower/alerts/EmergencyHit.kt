package com.solnora.tower.alerts

import com.solnora.tower.data.Aircraft
import com.solnora.tower.data.Airport

/** A watched-squawk aircraft that passed its scope, with the nearest airport for context. */
data class EmergencyHit(val ac: Aircraft, val near: Airport?, val nearNm: Double?)
