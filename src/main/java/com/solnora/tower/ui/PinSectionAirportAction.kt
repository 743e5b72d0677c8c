/*
 * Captures an airport and onPin, then calls onPin with that airport when invoked.
 */
package com.solnora.tower.ui

import com.solnora.tower.data.Airport

internal class PinSectionAirportAction(
    private val onPin: (Airport) -> Unit,
    private val airport: Airport,
) : () -> Unit {
    override operator fun invoke() {
        onPin.invoke(airport)
    }
}
