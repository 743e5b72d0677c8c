/*
 * Maps screen pixels to map coordinates and back, with (cx, cy) at the screen middle and scale
 * pixels per map unit.
 */
package com.solnora.tower.map

data class MapView(val cx: Double, val cy: Double, val scale: Double, val width: Int, val height: Int) {
    fun mx(sx: Float) = cx + (sx - width / 2.0) / scale
    fun my(sy: Float) = cy + (sy - height / 2.0) / scale
    fun sx(mx: Double) = ((mx - cx) * scale + width / 2.0).toFloat()
    fun sy(my: Double) = ((my - cy) * scale + height / 2.0).toFloat()
}
