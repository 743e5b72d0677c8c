/*
 * Renders an entry of airport and distance as a row, marking it pinned when its ident is listed in
 * pinnedIds.
 */
package com.solnora.tower.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.solnora.tower.data.Airport

// Row of an airport paired with its distance.
class PinnedAirportItem(
    private val items: List<*>,
    private val pinnedIds: List<String>,
    private val onOpen: (Airport) -> Unit,
    private val onPin: (Airport) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Each entry must be a Pair; a wrong type throws ClassCastException.
        val entry = items[index] as Pair<*, *>
        val airport = entry.first as Airport
        // Any Number is accepted; an Int 12 becomes 12.0.
        val nm = (entry.second as Number).toDouble()
        // Linear search by ident over pinnedIds on each recomposition.
        val isPinned = pinnedIds.contains(airport.ident)
        val openAction = remember(onOpen, airport) { OpenPinnedAirportAction(onOpen, airport) }
        val pinAction = remember(onPin, airport) { PinPinnedAirportAction(onPin, airport) }
        AirportRow(
            airport = airport,
            pinned = isPinned,
            distanceNm = nm,
            onOpen = openAction,
            onPin = pinAction,
        )
    }
}
