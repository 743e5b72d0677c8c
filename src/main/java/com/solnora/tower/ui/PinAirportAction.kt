/*
 * Used by AirportItem as its pin click, passing the airport to onPin.
 */
package com.solnora.tower.ui

import com.solnora.tower.data.Airport

internal class PinAirportAction(
    private val onPin: (Airport) -> Unit,
    private val airport: Airport,
) : () -> Unit {
    override operator fun invoke() {
        onPin.invoke(airport)
    }
}
