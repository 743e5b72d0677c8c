package com.solnora.tower.radar

/**
 * An individual plane, or several planes that fall on top of one another on screen.
 */
sealed class Marker {
    data class One(val p: Pt) : Marker()
    /**
     * count always equals the size of members.
     */
    data class Group(val x: Float, val y: Float, val members: List<Int>) : Marker() {
        val count: Int get() = members.size
    }
}
