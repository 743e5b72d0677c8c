package com.solnora.tower.radar

/**
 * Pure sheet behaviour as (state, event) -> state.
 */
object SheetMachine {

    data class State(
        val selected: String? = null,
        val mode: SheetMode = SheetMode.CLOSED,
        val overheadOpen: Boolean = false,
    )

    data class Step(val state: State, val handled: Boolean)

    fun next(state: State, event: SheetEvent): Step {
        val hasSel = state.selected != null
        return when (event) {
            is SheetEvent.Select -> Step(state.copy(selected = event.hex, mode = SheetMode.EXPANDED), true)
            SheetEvent.Minimize -> if (hasSel) Step(state.copy(mode = SheetMode.MINIMIZED), true) else Step(state, false)
            SheetEvent.Expand -> if (hasSel) Step(state.copy(mode = SheetMode.EXPANDED), true) else Step(state, false)
            SheetEvent.Close -> Step(state.copy(selected = null, mode = SheetMode.CLOSED), hasSel)
            // Tap minimizes only when expanded (a tap on a minimized/closed sheet does nothing).
            SheetEvent.TapEmptyMap -> if (hasSel && state.mode == SheetMode.EXPANDED) Step(state.copy(mode = SheetMode.MINIMIZED), true) else Step(state, false)
            // Back peels exactly one layer: expanded→minimized, then close, then overhead panel.
            SheetEvent.Back -> when {
                hasSel && state.mode == SheetMode.EXPANDED -> Step(state.copy(mode = SheetMode.MINIMIZED), true)
                hasSel -> Step(state.copy(selected = null, mode = SheetMode.CLOSED), true)
                state.overheadOpen -> Step(state.copy(overheadOpen = false), true)
                else -> Step(state, false)
            }
        }
    }

    /** True when back has something to peel. */
    fun handlesBack(state: State): Boolean = state.selected != null || state.overheadOpen
}
