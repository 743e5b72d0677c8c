package com.solnora.tower.radar

import com.solnora.tower.map.MapPalette

/**
 * Target colouring by priority: emergency squawk first, then selection, ground, military and
 * helicopter, otherwise the primary palette colour.
 */
class RadarColors(
    val p: MapPalette,
    val military: Int,
    val heli: Int,
) {
    /**
     * Branch order sets precedence: an emergency squawk beats selection, and a selected aircraft
     * on the ground shows as selected.
     */
    fun of(r: RadarAc, selected: Boolean): Int = when {
        r.a.isEmergencySquawk -> p.emergency
        selected -> p.selected
        r.a.onGround -> p.ground
        r.cls == AcClass.MILITARY -> military
        r.cls == AcClass.HELI -> heli
        else -> p.primary
    }
}
