/*
 * PinnedAirportItem's pin click; each call forwards the stored airport to onPin.
 */
package com.solnora.tower.ui

import com.solnora.tower.data.Airport

internal class PinPinnedAirportAction(
    private val onPin: (Airport) -> Unit,
    private val airport: Airport,
) : () -> Unit {
    override operator fun invoke() {
        onPin.invoke(airport)
    }
}
