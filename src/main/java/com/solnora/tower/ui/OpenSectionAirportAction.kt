/*
 * Calls onOpen with the stored airport each time invoked; holds no other state.
 */
package com.solnora.tower.ui

import com.solnora.tower.data.Airport

internal class OpenSectionAirportAction(
    private val onOpen: (Airport) -> Unit,
    private val airport: Airport,
) : () -> Unit {
    override operator fun invoke() {
        onOpen.invoke(airport)
    }
}
