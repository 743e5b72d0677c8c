package com.solnora.tower.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Static composable content used by the remaining screens.

internal val otherScreensAlertsSettingsIcon: @Composable () -> Unit = { Icon(Sym.settings, "Settings", tint = cs.onSurface) }

/**
 * Same icon, label and tint as otherScreensAlertsSettingsIcon, but a separate val, so changing one
 * leaves the other place's icon as it is.
 */
internal val otherScreensTranscriptSettingsIcon: @Composable () -> Unit = { Icon(Sym.settings, "Settings", tint = cs.onSurface) }

internal val otherScreensEmergencySquawksLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Emergency squawks") }

internal val otherScreensWhereLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Where") }

internal val otherScreensGoAroundsLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Go-arounds") }

/** Content of a "Clear" text button. */
internal val otherScreensClearLogContent: @Composable RowScope.() -> Unit = { Text("Clear", fontSize = 14.sp) }

/**
 * Empty-state text that says an emergency squawk also raises a notification, so keep it matching
 * the alert behaviour.
 */
internal val otherScreensNoAlertsHint: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "No alerts yet. When an aircraft squawks an emergency code it shows up" +
                " here and as a notification.",
        modifier = Modifier.padding(horizontal = 24.dp),
        color = cs.onSurfaceVariant,
        fontSize = 14.sp,
        lineHeight = 20.sp,
    )
}

/**
 * Each section header is a fixed lambda built once, so drawing a header again makes no new lambda.
 */
internal val otherScreensThemeLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Theme") }

internal val otherScreensUnitsLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Units") }

internal val otherScreensMapLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Map") }

internal val otherScreensPinnedAirportsLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Pinned airports") }

internal val otherScreensStorageLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Storage") }

/** Content of a second "Clear" text button. */
internal val otherScreensClearRecordingsContent: @Composable RowScope.() -> Unit = { Text("Clear", fontSize = 14.sp) }

/** Content of a third "Clear" text button. */
internal val otherScreensClearLayoutsContent: @Composable RowScope.() -> Unit = { Text("Clear", fontSize = 14.sp) }

internal val otherScreensDataAndLicencesLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Data and licences") }
