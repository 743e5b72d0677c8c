/*
 * Checks whether an observed pair equals both the current selection and sheet mode, using Pair
 * equality on each part.
 */
package com.solnora.tower.ui

import androidx.compose.runtime.MutableState
import com.solnora.tower.radar.SheetMode

internal class RadarSelectionCheck(private val selected: MutableState<String?>, private val sheetMode: MutableState<SheetMode>) {
    operator fun invoke(current: Pair<String?, SheetMode>): Boolean {
        return current == Pair(selected.value, sheetMode.value)
    }
}
