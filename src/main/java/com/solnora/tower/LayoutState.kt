package com.solnora.tower

import com.solnora.tower.data.AirportLayout

/** The airport map's layout: still loading (with its current step), or ready (a null layout shows
 *  runways only, with a note and whether a retry is offered). */
sealed interface LayoutState {
    data class Loading(val step: String) : LayoutState
    data class Ready(val layout: AirportLayout?, val note: String?, val canRetry: Boolean = false) : LayoutState
}
