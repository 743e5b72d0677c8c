/*
 * Renders one position of a lazy alert list by looking up the alert at that index and showing its
 * row inside a TCard, padded 16 dp sideways and 4 dp vertically.
 */
package com.solnora.tower.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solnora.tower.data.AlertEvent

class AlertItemContent(private val items: List<AlertEvent>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index at or beyond items.size throws, so the list's item count must come from this
        // same list.
        val item = items[index]
        Column(Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
            TCard(content = { AlertRowContent(item).Content() })
        }
    }
}
