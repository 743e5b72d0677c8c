/*
 * Renders the Airport at a given list position as a row whose open and pin clicks call the
 * supplied callbacks with it.
 */
package com.solnora.tower.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.solnora.tower.data.Airport

class AirportItem(
    private val items: List<*>,
    private val onOpen: (Airport) -> Unit,
    private val onPin: (Airport) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if the entry at index is not an Airport.
        val airport = items[index] as Airport
        // Remembered per callback and airport, so recomposition reuses the action.
        val openAction = remember(onOpen, airport) { OpenAirportAction(onOpen, airport) }
        val pinAction = remember(onPin, airport) { PinAirportAction(onPin, airport) }
        AirportRow(
            airport = airport,
            pinned = true,
            distanceNm = null,
            onOpen = openAction,
            onPin = pinAction,
        )
    }
}
