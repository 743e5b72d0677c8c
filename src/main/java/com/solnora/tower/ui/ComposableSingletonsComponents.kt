package com.solnora.tower.ui

import androidx.compose.material3.SwitchDefaults
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Static composable content used by the shared components.

/** Empty row content. */
internal val componentsEmptyRowContent: @Composable RowScope.() -> Unit = {}

/** Back navigation arrow. */
internal val componentsBackIcon: @Composable () -> Unit = { Icon(Sym.arrowBack, "Back", tint = cs.onSurface) }

/** Check mark icon. */
internal val componentsCheckIcon: @Composable () -> Unit = {
    Icon(Sym.check, null, Modifier.size(SwitchDefaults.IconSize))
}
