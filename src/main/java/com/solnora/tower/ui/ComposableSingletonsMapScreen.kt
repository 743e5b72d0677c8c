package com.solnora.tower.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Static composable content used by the map screen.

/** Replay action icon. */
internal val mapReplayIcon: @Composable () -> Unit = { Icon(Sym.history, "Replay", tint = cs.onSurface) }

/** Close action icon. */
internal val mapCloseIcon: @Composable () -> Unit = {
    Icon(Sym.close, "Close", tint = cs.onSurfaceVariant)
}
