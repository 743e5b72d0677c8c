/*
 * Picks one glyph and colour pair for alerts whose kind equals "emergency" and another pair for
 * every other kind, then draws them through ShapeBadge at 40 dp.
 */
package com.solnora.tower.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.solnora.tower.data.AlertEvent

internal class AlertIconContent(val event: AlertEvent) {
    @Composable
    fun Content() {
        // The match is exact and case-sensitive, so "Emergency" gets the non-emergency style.
        val emergency = event.kind == "emergency"
        val glyph = if (emergency) Sym.warningFill else Sym.flightTakeoff
        val tone = if (emergency) cs.errorContainer else cs.tertiaryContainer
        val fill = if (emergency) cs.onErrorContainer else cs.onTertiaryContainer
        ShapeBadge(glyph, tone, fill, 40.dp)
    }
}
