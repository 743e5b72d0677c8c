/*
 * Draws the airports tab and a single airport's page in Jetpack Compose, along with the rows and
 * headers their lists are built from. AirportsScreen holds no state of its own: the caller owns
 * the query, the airport lists, the pinned ids and the flight lookup, and every user action goes
 * back out through a callback such as onQuery or onPin. The query is parsed into flight candidates
 * each time it changes. When any are found, live results are shown only if the caller's
 * FlightResults carries the same query text and no load is running. AirportDetail turns the
 * frequency and runway lists it is given into cards.
 */
package com.solnora.tower.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnora.tower.data.Aircraft
import com.solnora.tower.data.Airport
import com.solnora.tower.data.Frequency
import com.solnora.tower.data.Runway
import com.solnora.tower.data.UiSettings
import com.solnora.tower.radar.FlightResults
import com.solnora.tower.radar.FlightSearch
import com.solnora.tower.radar.FlightSearchKt
import java.util.Locale

/**
 * Airports: a search that doubles as a live flight lookup. When the query parses as one or more flights,
 * the matching live aircraft (or a status note) are listed above the airport results. With an empty query
 * the screen shows recent searches, pinned, nearby and large airports.
 */
@Composable
fun AirportsScreen(
    query: String,
    onQuery: (String) -> Unit,
    results: List<Airport>,
    pinned: List<Airport>,
    nearby: List<Pair<Airport, Double>>?,
    large: List<Airport>,
    pinnedIds: List<String>,
    onOpen: (Airport) -> Unit,
    onPin: (Airport) -> Unit,
    onNearby: () -> Unit,
    onSettings: () -> Unit,
    flightResults: FlightResults? = null,
    flightLoading: Boolean = false,
    recent: List<String> = emptyList(),
    onFlight: (Aircraft) -> Unit = {},
    onRetryFlight: () -> Unit = {},
) {
    // The list's bottom padding is floatBarSpace() plus 16 dp, so the last rows can scroll clear
    // of the space that call reserves.
    val bottom = floatBarSpace() + 16.dp
    // Keyed on the query, so parsing reruns only when the text changes, not on every recomposition
    // caused by new results or loading flags.
    val flights = remember(query) { FlightSearch.parse(query) }
    Column(Modifier.fillMaxSize()) {
        // With a non-blank query the subtitle counts the matches, for example 12 results plus
        // parsed flights gives "12 airports · flights below".
        PageTop(
            "Airports",
            if (query.isBlank()) "Every US airport · or search a live flight"
            else "${results.size} airports" + (if (flights.isNotEmpty()) " · flights below" else ""),
            trailing = {
                TextButton(onClick = onSettings) { airportsSettingsIcon(); Text("Settings") }
            },
        )
        OutlinedTextField(
            value = query,
            onValueChange = onQuery,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            placeholder = { Text("Airport, city or flight") },
            leadingIcon = airportsSearchIcon,
            trailingIcon = {
                if (query.isNotEmpty()) {
                    // Setting the query to "" switches the list back to the browse sections below.
                    TextButton(onClick = { onQuery("") }) { airportsClearSearchIcon(); Text("Clear") }
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(28),
            colors = OutlinedTextFieldDefaults.colors(
                unfocusedContainerColor = cs.surfaceContainerLowest,
                focusedContainerColor = cs.surfaceContainerLowest,
                unfocusedBorderColor = cs.outlineVariant,
            ),
        )
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 4.dp, bottom = bottom)) {
            // isBlank here but isNotEmpty for the Clear button, so a query of only spaces shows
            // the browse sections while Clear stays visible.
            if (!query.isBlank()) {
                if (flights.isNotEmpty()) {
                    item { Section("Live flights") }
                    // Only results that belong to the current query count; older ones are still loading.
                    val fr = flightResults?.takeIf { it.query == query }
                    // While loading, or while the stored results belong to another query, the else
                    // branch shows "Looking for …" with the first parsed flight's label.
                    if (fr != null && !flightLoading) {
                        if (fr.aircraft.isEmpty()) {
                            item {
                                // Uses the result's own message if it has one, otherwise the
                                // not-found text for the first flight. Retry is offered only when
                                // that message is exactly FLIGHT_SEARCH_UNREACHABLE.
                                FlightNote(
                                    fr.message ?: FlightSearch.notFound(flights.first().label),
                                    if (fr.message == FlightSearchKt.FLIGHT_SEARCH_UNREACHABLE) onRetryFlight else null,
                                )
                            }
                        } else {
                            // Keys get a per-section prefix ("f", "r", "q", "p", "n", "l"), so one
                            // airport can appear in several sections without its keys colliding in
                            // the LazyColumn.
                            items(fr.aircraft, key = { "f${it.hex}" }) { ac -> FlightRow(ac, onClick = { onFlight(ac) }) }
                        }
                    } else {
                        item { FlightNote("Looking for ${flights.first().label}…") }
                    }
                    // The Airports header appears only under the flight section. Without parsed
                    // flights, the airport results start right below the search field.
                    if (results.isNotEmpty()) item { Section("Airports") }
                }
                // The no-match line needs both lists empty. A flight-like query with no airport
                // matches shows only the flight section.
                if (results.isEmpty() && flights.isEmpty()) {
                    item {
                        Text("No US airport matches “$query”.", Modifier.padding(24.dp), color = cs.onSurfaceVariant, fontSize = 15.sp)
                    }
                }
                items(results, key = { "r${it.ident}" }) { a ->
                    AirportRow(a, isPinned = a.ident in pinnedIds, onClick = { onOpen(a) }, onPin = { onPin(a) })
                }
            } else {
                if (recent.isNotEmpty()) {
                    item { Section("Recent searches") }
                    // Tapping a recent search puts its text back into the query, which reruns the
                    // search.
                    items(recent, key = { "q$it" }) { q -> TRow(q, null, onClick = { onQuery(q) }) }
                }
                item { Section("Pinned") }
                // The Pinned header is always shown, and this hint fills the section while nothing
                // is pinned.
                if (pinned.isEmpty()) item { Note("Pin airports from any list to keep them here. Type an airport or airline (\"JFK\", \"San Diego\", \"Delta\") or scroll for a live flight (\"SWA123\", \"SKW4613\").") }
                items(pinned, key = { "p${it.ident}" }) { a -> AirportRow(a, isPinned = true, onClick = { onOpen(a) }, onPin = { onPin(a) }) }
                item { Section("Nearby") }
                // No nearby list yet means the location hasn't been asked for.
                if (nearby == null) {
                    item {
                        Row(Modifier.padding(horizontal = 12.dp)) {
                            TextButton(onClick = onNearby, content = airportsUseMyLocationContent)
                        }
                    }
                } else if (nearby.isEmpty()) {
                    item { Note("No airports nearby.") }
                }
                // A null list becomes empty so no rows are added. Each pair is an airport and its
                // distance in nautical miles, passed through to the row.
                items(nearby ?: emptyList(), key = { "n${it.first.ident}" }) { (a, nm) ->
                    AirportRow(a, isPinned = a.ident in pinnedIds, distanceNm = nm, onClick = { onOpen(a) }, onPin = { onPin(a) })
                }
                // The major-airports section is always appended after Nearby, whatever the other
                // lists hold.
                item { Section("Major airports nearby", "Across the US · place is city, ST") }
                items(large, key = { "l${it.ident}" }) { a ->
                    AirportRow(a, isPinned = a.ident in pinnedIds, onClick = { onOpen(a) }, onPin = { onPin(a) })
                }
            }
        }
    }
}

/** One airport: its frequencies and runways, with map and pin actions. */
@Composable
fun AirportDetail(
    a: Airport,
    freqs: List<Frequency>,
    runways: List<Runway>,
    isPinned: Boolean,
    onBack: () -> Unit,
    onOpenMap: () -> Unit,
    onPin: () -> Unit,
    onListen: () -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        // Subtitle parts that are null or empty are dropped before joining. For example, code
        // "XYZ", empty place and elevFt 0 give "XYZ · elevation 0 ft", because 0 is not null.
        PageTop(
            a.name,
            listOf(a.code, a.place, a.elevFt?.let { "elevation $it ft" }).filterNotNull().filter { it.isNotEmpty() }.joinToString(" · "),
            onBack,
        )
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = floatBarSpace() + 16.dp),
        ) {
            item {
                Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    TButton("Open map", Sym.map, onOpenMap, Modifier.weight(1f))
                    TButton(if (isPinned) "Pinned" else "Pin", if (isPinned) Sym.pushPinFill else Sym.pushPin, onPin, Modifier.weight(1f), true)
                }
            }
            item { Section("Frequencies") }
            item {
                TCard {
                    if (freqs.isEmpty()) {
                        // An empty frequency list still gets a card with one placeholder row. An
                        // empty runway list instead hides its whole section.
                        TRow("No frequencies listed", "OurAirports has none for ${a.code}")
                    }
                    for (f in freqs) {
                        // The description is dropped when it only repeats the kind.
                        val desc = f.desc.takeUnless { it.isBlank() || it.equals(f.kind, ignoreCase = true) }
                        // Every frequency's Listen button calls the same onListen, and the chosen
                        // frequency is not passed along.
                        TRow(
                            "${f.kind} · ${f.mhzText}",
                            desc,
                            Sym.radio,
                            trailing = { TextButton(onClick = onListen) { Text("Listen") } },
                        )
                    }
                }
            }
            item { Spacer(Modifier.height(12.dp)) }
            // The Runways header and card are skipped entirely when there are no runways.
            if (runways.isNotEmpty()) {
                item { Section("Runways") }
                item {
                    TCard {
                        for (r in runways) {
                            // Locale.US with %,d gives comma grouping whatever the device locale,
                            // so 11500 becomes "11,500 ft long".
                            val length = r.lengthFt?.let { String.format(Locale.US, "%,d ft long", it) }
                            val width = r.widthFt?.let { "$it ft wide" }
                            // When both length and width are null, the subtitle is an empty
                            // string.
                            TRow(r.name, listOfNotNull(length, width).joinToString(" · "), Sym.straighten)
                        }
                    }
                }
            }
            item { Spacer(Modifier.height(12.dp)) }
        }
    }
}

/** An airport as a list row: code, name, place, distance and type, with a pin toggle. */
@Composable
fun AirportRow(a: Airport, isPinned: Boolean, distanceNm: Double? = null, onClick: () -> Unit, onPin: () -> Unit) {
    // The subtitle joins place (dropped when empty), distance rounded to whole miles by %.0f (12.6
    // gives "13 nm") and typeLabel, using " · " between parts.
    TRow(
        a.name,
        listOfNotNull(a.place.ifEmpty { null }, distanceNm?.let { String.format(Locale.US, "%.0f nm", it) }, a.typeLabel).joinToString(" · "),
        onClick = onClick,
        leading = {
            Box(Modifier.size(56.dp, 36.dp), contentAlignment = Alignment.CenterStart) {
                // The code sits in a fixed 56×36 dp box, so names line up across rows whatever the
                // code's length. maxLines keeps it to one line.
                Text(a.code, color = cs.primary, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            }
        },
        trailing = {
            TextButton(onClick = onPin) {
                // The icon's content description names the action the tap will take, so a pinned
                // airport reads "Unpin".
                Icon(
                    if (isPinned) Sym.pushPinFill else Sym.pushPin,
                    if (isPinned) "Unpin" else "Pin",
                    tint = if (isPinned) cs.primary else cs.onSurfaceVariant,
                )
                Text(if (isPinned) "Unpin" else "Pin")
            }
        },
    )
}

/** A muted status line for the flight lookup, optionally with a retry. */
@Composable
private fun FlightNote(text: String, onRetry: (() -> Unit)? = null) {
    // Uses the same 44 dp circle, icon and 14 dp gap as FlightRow, so status notes line up with
    // live flight rows.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier.size(44.dp).clip(CircleShape).background(cs.surfaceContainerHigh),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Sym.flight, null, Modifier.size(24.dp), tint = cs.onSurfaceVariant)
        }
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(text, color = cs.onSurfaceVariant, fontSize = 15.sp, lineHeight = 20.sp)
            if (onRetry != null) {
                // The test tag lets UI tests find the retry button.
                OutlinedButton(onClick = onRetry, modifier = Modifier.padding(top = 6.dp).testTag("flightRetry"), content = airportsRetryContent)
            }
        }
    }
}

/** A live-aircraft match rendered as a list row: "label · reg" + "type · altitude · speed" + a "Live" tag. */
@Composable
fun FlightRow(a: Aircraft, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(44.dp).clip(CircleShape).background(cs.primaryContainer),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Sym.flight, null, Modifier.size(24.dp), tint = cs.onPrimaryContainer)
        }
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            // Empty parts are dropped and distinct() merges duplicates, so a label equal to the
            // registration is shown once.
            Text(
                listOf(a.label, a.reg).filter { it.isNotEmpty() }.distinct().joinToString(" · "),
                color = cs.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 21.sp,
            )
            // Formatted with the default units.
            val settings = UiSettings()
            // On the ground, altitude is replaced by "on the ground" and speed becomes empty. The
            // filter then removes empty and "—" parts so no stray separators remain.
            Text(
                listOf(
                    a.type,
                    if (a.onGround) "on the ground" else Fmt.alt(a.altFt, settings.alt),
                    if (a.onGround) "" else Fmt.speed(a.gsKt, settings.speed),
                ).filter { it.isNotEmpty() && it != "—" }.joinToString(" · "),
                color = cs.onSurfaceVariant,
                fontSize = 14.sp,
                lineHeight = 19.sp,
            )
        }
        // Every row carries the Live tag, since the list only ever shows matches from the live
        // lookup.
        Text("Live", color = cs.primary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** A section header, with an optional muted line under it. */
@Composable
fun Section(title: String, subtitle: String? = null) {
    Column {
        SectionLabel(title)
        // The subtitle is rendered as a Note, so it gets the same muted style and 24 dp inset as
        // other notes.
        if (subtitle != null) Note(subtitle)
    }
}

/** A muted line of text in a list. */
@Composable
fun Note(text: String) {
    // The 24 dp horizontal padding matches the no-match message in AirportsScreen, so muted lines
    // share one left edge.
    Text(text, Modifier.padding(horizontal = 24.dp, vertical = 4.dp), color = cs.onSurfaceVariant, fontSize = 14.sp, lineHeight = 20.sp)
}
