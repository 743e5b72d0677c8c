/*
 * Holds the radar screen's fixed composable content: radarBasemap picks MapLibreBasemap or
 * PlainBasemap from Basemaps.nativeAvailable each time it composes and passes its BasemapArgs
 * through unchanged, while the rest are icon-only slots. Share, close and minimize icons repeat as
 * separate vals, so each place can change alone.
 */
package com.solnora.tower.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Static composable content used by the radar screen.

/** Draws the native basemap when available, otherwise the plain one. */
internal val radarBasemap: @Composable (BasemapArgs) -> Unit = {
    if (Basemaps.nativeAvailable) MapLibreBasemap(it) else PlainBasemap(it)
}

/**
 * Repeated by radarSheetShareIcon and radarThirdShareIcon with the same symbol and label.
 */
internal val radarBarShareIcon: @Composable () -> Unit = { Icon(Sym.share, "Share", tint = cs.onSurfaceVariant) }

/**
 * Every radar icon here uses the same tint.
 */
internal val radarOpenDetailsIcon: @Composable () -> Unit = { Icon(Sym.keyboardArrowUp, "Open details", tint = cs.onSurfaceVariant) }

internal val radarBarCloseIcon: @Composable () -> Unit = { Icon(Sym.close, "Close", tint = cs.onSurfaceVariant) }

internal val radarSheetShareIcon: @Composable () -> Unit = { Icon(Sym.share, "Share", tint = cs.onSurfaceVariant) }

/**
 * Also repeated by radarSecondMinimizeIcon.
 */
internal val radarSheetMinimizeIcon: @Composable () -> Unit = { Icon(Sym.keyboardArrowDown, "Minimize", tint = cs.onSurfaceVariant) }

/**
 * One of five identical close icons; radarBarCloseIcon and the three below match it.
 */
internal val radarSheetCloseIcon: @Composable () -> Unit = { Icon(Sym.close, "Close", tint = cs.onSurfaceVariant) }

internal val radarThirdShareIcon: @Composable () -> Unit = { Icon(Sym.share, "Share", tint = cs.onSurfaceVariant) }

internal val radarSecondMinimizeIcon: @Composable () -> Unit = { Icon(Sym.keyboardArrowDown, "Minimize", tint = cs.onSurfaceVariant) }

internal val radarLostCloseIcon: @Composable () -> Unit = { Icon(Sym.close, "Close", tint = cs.onSurfaceVariant) }

internal val radarOverheadCloseIcon: @Composable () -> Unit = { Icon(Sym.close, "Close", tint = cs.onSurfaceVariant) }

internal val radarLocationOffCloseIcon: @Composable () -> Unit = {
    Icon(Sym.close, "Close", tint = cs.onSurfaceVariant)
}
