package com.solnora.tower.radar

/** Wall clock as a `() -> Long` time source. */
object RadarModelClock : () -> Long {
    /**
     * Epoch milliseconds from the device clock, so it can jump if that clock is changed.
     */
    override fun invoke(): Long = System.currentTimeMillis()
}
