/*
 * Zero-argument wrapper that calls onOpen with the airport captured at construction.
 */
package com.solnora.tower.ui

import com.solnora.tower.data.Airport

internal class OpenListAirportAction(
    private val onOpen: (Airport) -> Unit,
    private val airport: Airport,
) : () -> Unit {
    override operator fun invoke() {
        onOpen.invoke(airport)
    }
}
