package com.solnora.tower.radar

import com.solnora.tower.data.Aircraft

/** Live selection: the selected aircraft and the time of its position. */
data class SelLive(val aircraft: Aircraft, val posAt: Long) {
    override fun toString(): String = "$aircraft, posAt=$posAt)"
}
