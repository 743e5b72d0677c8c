/*
 * Lays out one alert as a row with its icon badge leading, its title, and a subtitle joining the
 * formatted time and body.
 */
package com.solnora.tower.ui

import androidx.compose.runtime.Composable
import com.solnora.tower.data.AlertEvent

internal class AlertRowContent(val event: AlertEvent) {
    @Composable
    fun Content() {
        TRow(
            leading = { AlertIconContent(event).Content() },
            title = event.title,
            subtitle = "${Fmt.dateTime(event.at)} · ${event.body}",
        )
    }
}
