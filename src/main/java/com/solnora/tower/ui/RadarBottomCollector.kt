/*
 * Suspends until the observed sheet pair equals the current selection and sheet mode, then returns
 * that pair.
 */
package com.solnora.tower.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.solnora.tower.radar.SheetMode
import kotlinx.coroutines.flow.first

internal class RadarBottomCollector(private val bottomFor: State<Pair<String?, SheetMode>>, private val selected: MutableState<String?>, private val sheetMode: MutableState<SheetMode>) {
    suspend operator fun invoke(): Pair<String?, SheetMode> {
        // The predicate reads selected and sheetMode at each emission, but only a change to
        // bottomFor emits, so changing just those two triggers no new check.
        return snapshotFlow { bottomFor.value }.first(RadarSelectionCheck(selected, sheetMode)::invoke)
    }
}
