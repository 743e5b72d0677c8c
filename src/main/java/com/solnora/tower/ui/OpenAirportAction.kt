/*
 * Binds an airport to onOpen so a click calls onOpen with it.
 */
package com.solnora.tower.ui

import com.solnora.tower.data.Airport

internal class OpenAirportAction(
    private val onOpen: (Airport) -> Unit,
    private val airport: Airport,
) : () -> Unit {
    override operator fun invoke() {
        onOpen.invoke(airport)
    }
}
