/*
 * Holds the airports screen's fixed composable content as top-level internal lambdas, initialised
 * once and passed by reference into slots. Icon and placeholder slots take no receiver, button
 * content runs in RowScope, and list sections run in LazyItemScope as single lazy-list items. None
 * takes parameters or reads screen state, so each string, size and tint here is fixed.
 */
package com.solnora.tower.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Static composable content used by the airports screen.

/** Settings action icon. */
internal val airportsSettingsIcon: @Composable () -> Unit = {
    Icon(Sym.settings, "Settings", tint = cs.onSurface)
}

/** Placeholder of the search field. */
internal val airportsSearchPlaceholder: @Composable () -> Unit = {
    Text(
        text = "Airport, flight (B6 123), tail or hex",
        fontSize = 15.sp, overflow = TextOverflow.Ellipsis, maxLines = 1,
    )
}

/** Leading icon of the search field. */
internal val airportsSearchIcon: @Composable () -> Unit = { Icon(Sym.search, null) }

/** Clears the search field. */
internal val airportsClearSearchIcon: @Composable () -> Unit = { Icon(Sym.close, "Clear") }

/**
 * Section headers pass only a fixed string to SectionLabel, so a header's look comes from
 * SectionLabel and only its wording comes from here.
 */
internal val airportsFlightsLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Flights") }

internal val airportsAirportsLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Airports") }

internal val airportsRecentSearchesLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Recent flight searches") }

internal val airportsPinnedLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Pinned") }

/**
 * A lineHeight of 20.sp over 14.sp text spaces the lines when this two-sentence hint wraps; it
 * also adds 4.dp of vertical padding, which airportsLocationUnavailableHint does not.
 */
internal val airportsPinHint: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Pin airports with the pin icon. Pinned airports get go-around alerts and can scope emergency alerts.",
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
        color = cs.onSurfaceVariant, fontSize = 14.sp, lineHeight = 20.sp,
    )
}

internal val airportsNearbyLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Nearby") }

/** Content of the "Use my location" button. */
internal val airportsUseMyLocationContent: @Composable RowScope.() -> Unit = {
    Icon(Sym.locationOn, null, Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Use my location", fontSize = 15.sp)
}

/**
 * Shares the 24.dp horizontal inset and 14.sp size with the pin hint but sets no lineHeight or
 * vertical padding, so it sits tighter against neighbouring items.
 */
internal val airportsLocationUnavailableHint: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Location isn't available right now.",
        modifier = Modifier.padding(horizontal = 24.dp),
        color = cs.onSurfaceVariant,
        fontSize = 14.sp,
    )
}

internal val airportsMajorAirportsLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Major airports") }

internal val airportsRadioFeedsLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Radio feeds") }

/** Content of the button that opens LiveATC. */
internal val airportsLiveAtcContent: @Composable RowScope.() -> Unit = {
    Text("LiveATC", fontSize = 14.sp)
    Spacer(Modifier.width(4.dp))
    Icon(Sym.openInNew, null, Modifier.size(16.dp))
}

/**
 * The two string pieces join into one text with no newline, so the break in the source does not
 * appear on screen; its 8.dp horizontal inset is narrower than the 24.dp used by the other hints.
 */
internal val airportsLiveAtcNote: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Audio opens on LiveATC.net; its terms don't allow its streams inside" +
                " other apps. LiveATC covers many, not all, airports.",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
        color = cs.onSurfaceVariant, fontSize = 13.sp, lineHeight = 18.sp,
    )
}

internal val airportsRunwaysLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Runways") }

/**
 * Adds 8.dp of height only, as its own lazy-list item, to separate neighbouring items vertically.
 */
internal val airportsItemSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(8.dp))
}

/** Content of the retry button. */
internal val airportsRetryContent: @Composable RowScope.() -> Unit = {
    Text(
        "Retry",
        fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
    )
}
