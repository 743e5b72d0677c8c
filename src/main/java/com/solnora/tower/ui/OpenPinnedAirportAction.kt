/*
 * Used by PinnedAirportItem as its open click, forwarding the stored airport to onOpen.
 */
package com.solnora.tower.ui

import com.solnora.tower.data.Airport

internal class OpenPinnedAirportAction(
    private val onOpen: (Airport) -> Unit,
    private val airport: Airport,
) : () -> Unit {
    override operator fun invoke() {
        onOpen.invoke(airport)
    }
}
