/*
 * Renders the String at a list position as a full-width clickable row with an icon and the text,
 * sending the text to onQuery on click.
 */
package com.solnora.tower.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Row of a past search query; clicking it runs the query again.
class SearchBarItem(
    private val items: List<*>,
    private val onQuery: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if the entry is not a String.
        val query = items[index] as String
        // Keyed on onQuery and query, so the clickable sees the same action until one changes.
        val onClick = remember(onQuery, query) { QueryAction(onQuery, query) }
        // Clickable comes before padding, so the touch area and ripple span the padded space too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Null description: the icon is decorative.
            Icon(Sym.history, null, Modifier.size(22.dp), tint = cs.onSurfaceVariant)
            Spacer(Modifier.width(16.dp))
            Text(query, color = cs.onSurface, fontSize = 16.sp)
        }
    }
}
