package com.solnora.tower.radar

/** External events the machine consumes. */
sealed interface SheetEvent {
    data class Select(val hex: String) : SheetEvent
    data object Minimize : SheetEvent
    data object Expand : SheetEvent
    data object Close : SheetEvent
    /** Tap on an empty part of the map. */
    data object TapEmptyMap : SheetEvent
    data object Back : SheetEvent
}
