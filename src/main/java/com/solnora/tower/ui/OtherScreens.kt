/*
 * Builds three Compose screens (settings, alerts and transcript) as lazy lists of cards that hold
 * no state of their own and report every change through callbacks. Edits to settings and alerts go
 * to onChange as a function of the current value. Small with… helpers make that function, and each
 * copies one field. A segmented choice turns a tapped index straight into the matching enum's
 * entries, so the option labels must stay in enum order. The alerts screen adds its recent log as
 * keyed lazy items. The transcript screen only links out to an audio source and shows that
 * source's name.
 */
package com.solnora.tower.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnora.tower.alerts.AlertScope
import com.solnora.tower.alerts.AlertSettings
import com.solnora.tower.alerts.Squawk
import com.solnora.tower.data.AltUnit
import com.solnora.tower.data.Airport
import com.solnora.tower.data.AlertEvent
import com.solnora.tower.data.SpeedUnit
import com.solnora.tower.data.ThemeMode
import com.solnora.tower.data.UiSettings
import com.solnora.tower.map.BasemapSources

// Settings, Alerts and Transcript screens.

/** Refresh intervals offered, in seconds; LiveModel clamps any value to 5..30. */
private val REFRESH_SECS = listOf(5, 8, 15, 30)

/** Radii offered around pinned airports, in nautical miles. */
private val RADII_NM = listOf(10, 25, 50, 100)

// ---- settings ---------------------------------------------------------------

@Composable
fun SettingsScreen(
    settings: UiSettings,
    pinned: List<Airport>,
    recordingBytes: Long,
    layoutCacheBytes: Long,
    version: String,
    onBack: () -> Unit,
    onChange: ((UiSettings) -> UiSettings) -> Unit,
    onUnpin: (Airport) -> Unit,
    onClearRecordings: () -> Unit,
    onClearLayouts: () -> Unit,
) {
    // Each section is a heading item followed by its card as a separate item, so the list composes
    // them one at a time.
    LazyColumn(Modifier.fillMaxSize()) {
        item { PageTop("Settings", onBack = onBack) }
        item(content = otherScreensThemeLabel)
        item {
            TCard(Modifier.padding(horizontal = 16.dp)) {
                // The three labels match ThemeMode.entries by position. The selected index is the
                // stored theme's ordinal, and a tap at index i becomes ThemeMode.entries[i]
                // through withThemeMode. Adding or reordering a label without changing the enum
                // shifts the mapping or makes it throw.
                Connected(
                    listOf("Light", "Dark", "System"),
                    settings.theme.ordinal,
                    { i -> onChange { withThemeMode(i, it) } },
                    Modifier.padding(12.dp),
                    icons = listOf(Sym.lightMode, Sym.darkMode),
                )
            }
        }
        item(content = otherScreensUnitsLabel)
        item {
            TCard(Modifier.padding(horizontal = 16.dp)) {
                // Feet and Metres follow AltUnit.entries order both ways: the ordinal goes in, and
                // entries[i] comes out.
                ChoiceRow("Altitude", Sym.height, listOf("Feet", "Metres"), settings.alt.ordinal) { i ->
                    onChange { withAltUnit(i, it) }
                }
                // The three speed labels map to SpeedUnit.entries by index, so a label past the
                // enum's size would throw when tapped.
                ChoiceRow("Speed", Sym.speed, listOf("Knots", "mph", "km/h"), settings.speed.ordinal) { i ->
                    onChange { withSpeedUnit(i, it) }
                }
            }
        }
        item(content = otherScreensMapLabel)
        item { TCard(Modifier.padding(horizontal = 16.dp)) { trafficSection(settings, onChange) } }
        item(content = otherScreensPinnedAirportsLabel)
        item { TCard(Modifier.padding(horizontal = 16.dp)) { pinnedAirportRows(pinned, onUnpin) } }
        item(content = otherScreensStorageLabel)
        item {
            TCard(Modifier.padding(horizontal = 16.dp)) {
                // Sizes are formatted by Fmt.bytes from the counts the caller passes. The Clear
                // buttons only call back, so the shown size changes only when the caller passes a
                // new count.
                TRow("Recorded tracks", Fmt.bytes(recordingBytes), Sym.history, trailing = {
                    TextButton(onClearRecordings, content = otherScreensClearRecordingsContent)
                })
                TRow("Cached airport layouts", Fmt.bytes(layoutCacheBytes), Sym.map, trailing = {
                    TextButton(onClearLayouts, content = otherScreensClearLayoutsContent)
                })
            }
        }
        item(content = otherScreensDataAndLicencesLabel)
        item { TCard(Modifier.padding(horizontal = 16.dp)) { dataSourcesRows(version) } }
        // Leaves room for the floating bar so the last card can scroll clear of it. The alerts and
        // transcript lists end with the same spacer.
        item { Spacer(Modifier.height(floatBarSpace() + 16.dp)) }
    }
}

/**
 * A title row with its segmented choice under it. selected is an index into options, and onSelect
 * reports the tapped index, which leaves the enum mapping to the caller.
 */
@Composable
private fun ChoiceRow(title: String, icon: ImageVector, options: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    Column {
        TRow(title, icon = icon)
        Connected(options, selected, onSelect, Modifier.padding(start = 12.dp, end = 12.dp, bottom = 12.dp))
    }
}

/** Tags on the map and how often the traffic refreshes. */
@Composable
private fun trafficSection(settings: UiSettings, onChange: ((UiSettings) -> UiSettings) -> Unit) {
    // The switch hands onChange a copy in which only showTags has changed.
    SwitchRow("Show tags", "Callsign and altitude beside each aircraft", settings.showTags) { on ->
        onChange { withShowTags(on, it) }
    }
    // The subtitle shows the stored interval even when that value is not one of the chips.
    TRow("Refresh traffic", "Every ${settings.refreshSec} s", Sym.refresh)
    Row(
        Modifier.padding(start = 18.dp, end = 18.dp, bottom = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A chip is marked only when refreshSec equals its value exactly. A stored 10 shows "Every
        // 10 s" with no chip marked, and tapping a chip stores that chip's value as it is.
        REFRESH_SECS.forEach { sec ->
            TChip("$sec s", settings.refreshSec == sec, { onChange { withRefreshSec(sec, it) } })
        }
    }
}

@Composable
private fun pinnedAirportRows(pinned: List<Airport>, onUnpin: (Airport) -> Unit) {
    // The hint appears only for an empty list, and forEach then adds nothing, so the hint and the
    // rows never show together.
    if (pinned.isEmpty()) TRow("No pinned airports", "Pin an airport from its page in Airports", Sym.pushPin)
    pinned.forEach { airport -> airportRow(onUnpin, airport) }
}

@Composable
private fun airportRow(onUnpin: (Airport) -> Unit, airport: Airport) {
    // Unpin reports the whole Airport back. The row goes away only when the caller's pinned list
    // no longer holds it.
    TRow(airport.code, airport.name, Sym.pushPinFill, trailing = {
        TextButton({ onUnpin(airport) }) { unpinButtonContent(airport) }
    })
}

@Composable
private fun unpinButtonContent(airport: Airport) {
    // The icon's description names the airport, so screen readers can tell the Unpin buttons
    // apart.
    Icon(Sym.remove, "Unpin ${airport.code}", Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("Unpin", fontSize = 14.sp)
}

/** The sources the app's data comes from, with their licences, then the version. */
@Composable
private fun dataSourcesRows(version: String) {
    TRow("OurAirports", "Airports, runways and frequencies · public domain")
    TRow("OpenStreetMap via Overpass", "Airport layouts · © OpenStreetMap contributors, ODbL")
    // One row for each entry in BasemapSources.ALL, taking its name and credit from there, so a
    // new basemap source gets its credit without changes here.
    BasemapSources.ALL.forEach { TRow(it.name, "Base map · ${it.credit}") }
    TRow("adsb.lol", "Live traffic, squawks and history · ODbL")
    TRow("adsb.fi", "Live traffic when adsb.lol is unavailable")
    TRow("adsbdb", "Aircraft and routes")
    TRow("adsb.im", "Routes")
    TRow("planespotters.net", "Aircraft photos, credited on each photo")
    TRow("LiveATC.net", "Live ATC audio, opened on its website")
    TRow("Version", version, Sym.info)
}

/**
 * These helpers turn a tapped index or value into a copy with one field changed. The index helpers
 * read enum entries by position and throw for an index outside the enum.
 */
private fun withThemeMode(index: Int, s: UiSettings) = s.copy(theme = ThemeMode.entries[index])
private fun withAltUnit(index: Int, s: UiSettings) = s.copy(alt = AltUnit.entries[index])
private fun withSpeedUnit(index: Int, s: UiSettings) = s.copy(speed = SpeedUnit.entries[index])
private fun withShowTags(on: Boolean, s: UiSettings) = s.copy(showTags = on)
private fun withRefreshSec(sec: Int, s: UiSettings) = s.copy(refreshSec = sec)

// ---- alerts -----------------------------------------------------------------

@Composable
fun AlertsScreen(
    alerts: AlertSettings,
    pinned: List<Airport>,
    log: List<AlertEvent>,
    canPost: Boolean,
    onRequestPermission: () -> Unit,
    onChange: ((AlertSettings) -> AlertSettings) -> Unit,
    onClearLog: () -> Unit,
    onCheckNow: () -> Unit,
    checking: Boolean,
    onSettings: () -> Unit,
) {
    // Laid out like the settings screen: heading items, then cards, then the recent log and a
    // bottom spacer.
    LazyColumn(Modifier.fillMaxSize()) {
        item { PageTop("Alerts", trailing = { settingsAction(onSettings, otherScreensAlertsSettingsIcon) }) }
        // The permission row is added only while posting is not possible. Allow only calls back,
        // and the row goes away once the caller passes canPost as true.
        if (!canPost) {
            item { TCard(Modifier.padding(horizontal = 16.dp)) { notificationsOffRow(onRequestPermission) } }
        }
        item(content = otherScreensEmergencySquawksLabel)
        item { TCard(Modifier.padding(horizontal = 16.dp)) { emergencySection(alerts, onChange) } }
        item(content = otherScreensWhereLabel)
        item { TCard(Modifier.padding(horizontal = 16.dp)) { scopeSection(alerts, onChange, pinned) } }
        item(content = otherScreensGoAroundsLabel)
        item {
            TCard(Modifier.padding(horizontal = 16.dp)) {
                SwitchRow("Go-arounds", "At pinned airports while the app is open", alerts.goArounds) { on ->
                    onChange { withGoArounds(on, it) }
                }
            }
        }
        item {
            // While checking is true, the button is disabled and relabelled, so no second check
            // can start from here until the caller clears the flag.
            TButton(
                if (checking) "Checking…" else "Check now",
                Sym.refresh,
                onCheckNow,
                Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp),
                enabled = !checking,
            )
        }
        // Adds several items of its own (a header, then the log rows or a hint) instead of one
        // item, so a long log is laid out lazily.
        recentAlertsSection(log, onClearLog)
        item { Spacer(Modifier.height(floatBarSpace() + 16.dp)) }
    }
}

@Composable
private fun settingsAction(onSettings: () -> Unit, icon: @Composable () -> Unit) {
    // The settings icon is a placeholder, so the button also shows its word.
    TextButton(onSettings) {
        icon()
        Spacer(Modifier.width(6.dp))
        Text("Settings", fontSize = 14.sp)
    }
}

@Composable
private fun notificationsOffRow(onRequestPermission: () -> Unit) {
    TRow("Notifications are off", "Alerts can't reach you until notifications are allowed", Sym.notifications, trailing = {
        TButton("Allow", onClick = onRequestPermission, primary = true, compact = true)
    })
}

@Composable
private fun emergencySection(alerts: AlertSettings, onChange: ((AlertSettings) -> AlertSettings) -> Unit) {
    // Each title comes from Squawk.meaning for its code, and the subtitle names the code. Each
    // switch changes only its own flag, through the helpers below.
    SwitchRow(Squawk.meaning("7700"), "Squawk 7700", alerts.sq7700) { on -> onChange { withGeneralEmergency(on, it) } }
    SwitchRow(Squawk.meaning("7600"), "Squawk 7600", alerts.sq7600) { on -> onChange { withRadioFailure(on, it) } }
    SwitchRow(Squawk.meaning("7500"), "Squawk 7500", alerts.sq7500) { on -> onChange { withHijackCode(on, it) } }
}

@Composable
private fun scopeSection(alerts: AlertSettings, onChange: ((AlertSettings) -> AlertSettings) -> Unit, pinned: List<Airport>) {
    // The two labels match AlertScope.entries by position: the ordinal goes in, and entries[i]
    // comes out through withScope.
    Connected(
        listOf("Nationwide", "Pinned airports"),
        alerts.scope.ordinal,
        { i -> onChange { withScope(i, it) } },
        Modifier.padding(12.dp),
        icons = listOf(Sym.globe, Sym.pushPin),
    )
    // The radius and the pinned codes show only under pinned scope. The stored radius is kept
    // whichever scope is chosen.
    if (alerts.scope == AlertScope.PINNED) {
        // The pinned codes are joined with the default comma separator. An empty list shows a hint
        // instead.
        TRow(
            "Within ${alerts.radiusNm} nm of",
            if (pinned.isEmpty()) "No pinned airports yet" else pinned.joinToString { it.code },
            Sym.locationOn,
        )
        Row(
            Modifier.padding(start = 18.dp, end = 18.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // As with the refresh chips, a chip is marked only when it matches the stored radius
            // exactly.
            RADII_NM.forEach { nm ->
                TChip("$nm nm", alerts.radiusNm == nm, { onChange { withRadiusNm(nm, it) } })
            }
        }
    }
}

/**
 * Written as an extension on LazyListScope so that it can add several items to the screen's list.
 */
private fun LazyListScope.recentAlertsSection(log: List<AlertEvent>, onClearLog: () -> Unit) {
    item {
        Row(Modifier.fillMaxWidth().padding(end = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) { SectionLabel("Recent alerts") }
            // Clear is offered only when the log holds something to clear.
            if (log.isNotEmpty()) TextButton(onClearLog, content = otherScreensClearLogContent)
        }
    }
    if (log.isEmpty()) {
        item(content = otherScreensNoAlertsHint)
    } else {
        // Built once over the log, then called for each index with the item scope.
        val content = AlertItemContent(log)
        // Keys come from alertEventKey and content types from AlertsContentTypeLookup, and both
        // are given the log so they can look an entry up by index.
        items(log.size, AlertsKeyLookup({ alertEventKey(it as AlertEvent) }, log), AlertsContentTypeLookup(AlertsDefaultKey, log)) {
            content(this, it)
        }
    }
}

/**
 * Joins every field with "|", so events that differ in any field get different keys, and rows keep
 * their identity as entries are added or removed.
 */
private fun alertEventKey(e: AlertEvent): String = "${e.at}|${e.kind}|${e.hex}|${e.airport}|${e.title}|${e.body}"

private fun withGeneralEmergency(on: Boolean, s: AlertSettings) = s.copy(sq7700 = on)
private fun withRadioFailure(on: Boolean, s: AlertSettings) = s.copy(sq7600 = on)
private fun withHijackCode(on: Boolean, s: AlertSettings) = s.copy(sq7500 = on)
private fun withGoArounds(on: Boolean, s: AlertSettings) = s.copy(goArounds = on)
/**
 * Index i maps to AlertScope.entries[i], and an index out of range throws.
 */
private fun withScope(index: Int, s: AlertSettings) = s.copy(scope = AlertScope.entries[index])
private fun withRadiusNm(nm: Int, s: AlertSettings) = s.copy(radiusNm = nm)

// ---- transcript -------------------------------------------------------------

@Composable
fun TranscriptScreen(airport: Airport?, sourceName: String, onListen: () -> Unit, onSettings: () -> Unit) {
    LazyColumn(Modifier.fillMaxSize()) {
        // The subtitle is the airport's code and name, or null when none is chosen. The settings
        // action reuses the labelled button from the alerts screen.
        item { PageTop("Transcript", airport?.let { "${it.code} · ${it.name}" }, trailing = { settingsAction(onSettings, otherScreensTranscriptSettingsIcon) }) }
        // With no airport there is nothing to listen to, so only the audio source card shows.
        if (airport != null) {
            item { TCard(Modifier.padding(horizontal = 16.dp)) { transcriptListenSection(airport, onListen) } }
        }
        item { SectionLabel("Audio source") }
        item {
            TCard(Modifier.padding(horizontal = 16.dp)) {
                TRow("Audio source", sourceName, Sym.graphicEq)
            }
        }
        item { Spacer(Modifier.height(floatBarSpace() + 16.dp)) }
    }
}

@Composable
private fun transcriptListenSection(airport: Airport, onListen: () -> Unit) {
    // Only a link out: the row says why, and the button calls onListen.
    TRow(
        "Listen to ${airport.code} tower",
        "Audio opens on LiveATC.net; its terms don't allow its streams inside other apps.",
        Sym.headphones,
    )
    TButton(
        "Listen on LiveATC",
        Sym.openInNew,
        onListen,
        Modifier.fillMaxWidth().padding(start = 18.dp, end = 18.dp, bottom = 14.dp),
        primary = true,
    )
}
