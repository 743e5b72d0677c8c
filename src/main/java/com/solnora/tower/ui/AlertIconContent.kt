package com.solnora.tower.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.solnora.tower.data.AlertEvent

internal class AlertIconContent(val event: AlertEvent) {
    @Composable
    fun Content() {
        // Only the exact kind "emergency" gets the warning glyph and colours; every other kind
        // shows the takeoff glyph.
        val emergency = event.kind == "emergency"
        val glyph = if (emergency) Sym.warningFill else Sym.flightTakeoff
        val tone = if (emergency) cs.y else cs.l
        val fill = if (emergency) cs.z else cs.m
        ShapeBadge(glyph, tone, fill, 40.dp)
    }
}
