/*
 * Draws the main map screen: a basemap and aircraft canvas with a search bar, status chips and
 * error rows stacked over the top, and the map controls plus either an aircraft card or an airport
 * feed card at the bottom. Aircraft selection is kept as a saved hex string, and the card shows
 * whichever aircraft in the current list carries that hex. Two coroutines run beside the layout.
 * One ticks a clock for the live chip, and the other turns the camera's zoom into a search radius
 * reported through onRadius. toDraw turns the aircraft list into canvas items, and openLiveAtc
 * opens the LiveATC page for the airport.
 */
package com.solnora.tower.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnora.tower.audio.LiveAtc
import com.solnora.tower.data.Aircraft
import com.solnora.tower.data.Airport
import com.solnora.tower.data.Frequency
import com.solnora.tower.data.UiSettings
import com.solnora.tower.geo.Geo
import com.solnora.tower.map.AcDraw
import com.solnora.tower.map.MapRenderer
import java.util.Locale
import kotlinx.coroutines.delay

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MapScreen(
  airport: Airport?,
  renderer: MapRenderer?,
  mapError: String?,
  mapLoading: Boolean,
  aircraft: List<Aircraft>,
  lastUpdateMs: Long,
  liveError: String?,
  freqs: List<Frequency>,
  ui: UiSettings,
  camera: MapCamera,
  onAirports: () -> Unit,
  onSettings: () -> Unit,
  onReplay: () -> Unit,
  onToggleTags: () -> Unit,
  onRadius: (Int) -> Unit,
  initialSelected: String? = null,
  loadingStep: String? = null,
  onRetryLayout: (() -> Unit)? = null,
  modeToggle: (@Composable () -> Unit)? = null,
  onRetryLive: (() -> Unit)? = null,
  bitmap: Bitmap? = null,
) {
  val context = LocalContext.current
  // The selection is stored as a hex string and survives configuration changes through
  // rememberSaveable. It is not stored as an Aircraft object, because that object would go stale
  // on every feed update.
  var selectedHex by rememberSaveable { mutableStateOf(initialSelected) }
  // This lookup runs again on every recomposition. If the aircraft drops out of the feed, selected
  // becomes null and the feed card shows, but selectedHex is kept, so the aircraft card comes back
  // if that hex reappears.
  val selected = aircraft.firstOrNull { it.hex == selectedHex }
  val density = LocalDensity.current
  val barSpace = floatBarSpace()
  var nowMs by remember { mutableStateOf(System.currentTimeMillis()) }

  // Refresh the clock used by the live chip every 5 seconds
  LaunchedEffect(Unit) {
    while (true) {
      delay(5000L)
      nowMs = System.currentTimeMillis()
    }
  }

  // Report the search radius (nm) that roughly covers the visible map width
  val view = camera.view.value
  // Keyed only on scale and width, so panning never re-sends a radius; only zooming or resizing
  // does.
  LaunchedEffect(view?.scale, view?.width) {
    if (view != null && view.scale > 0.0) {
      // Width divided by scale is treated as metres, and dividing by 1852 gives nautical miles.
      // Example: width 1080 and scale 0.05 give 21600 m, which is about 11.66 nm; times 0.75 that
      // is about 8.75, which falls in the 10 bucket.
      val nm = view.width / view.scale / Geo.M_PER_NM * 0.75
      // Only the four bucket values 5, 10, 20 and 40 are ever sent, so small zoom changes inside
      // one bucket send the same number again.
      onRadius(
        when {
          nm <= 5.0 -> 5
          nm <= 10.0 -> 10
          nm <= 20.0 -> 20
          else -> 40
        }
      )
    }
  }

  // The Box children stack in order: the optional basemap, then the canvas, then the top overlay
  // column, then the bottom column, each drawn over the ones before it.
  Box(modifier = Modifier.fillMaxSize()) {
    // A supplied bitmap always turns off the native basemap, even when one is available.
    val nativeBase = bitmap == null && Basemaps.nativeAvailable
    if (nativeBase) {
      AirportBasemap(camera.view.value, renderer?.proj, LocalDark.current)
    }
    // Tapping an aircraft on the canvas writes its hex into selectedHex. The pixel insets are
    // built from the same dp values the overlays use, with the bottom one adding barSpace as the
    // bottom column's padding does.
    MapCanvas(
      renderer,
      camera,
      toDraw(aircraft, ui),
      selectedHex,
      ui.showTags,
      { selectedHex = it },
      topInsetPx = with(density) { 130.dp.toPx() },
      bottomInsetPx = with(density) { (barSpace + 150.dp).toPx() },
      nativeBasemap = nativeBase,
      bitmap = bitmap,
    )

    Column(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp)) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Surface(
          onClick = onAirports,
          modifier = Modifier.weight(1f).height(56.dp),
          shape = RoundedCornerShape(28.dp),
          color = cs.surfaceContainerLowest,
          shadowElevation = 4.dp,
        ) {
          Row(Modifier.padding(start = 18.dp, end = 14.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Sym.search, null, Modifier.size(22.dp), tint = cs.onSurfaceVariant)
            Spacer(Modifier.width(12.dp))
            Text(airport?.code ?: "\u2026", color = cs.primary, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            Spacer(Modifier.width(8.dp))
            Text(
              airport?.name ?: "Loading airports",
              Modifier.weight(1f),
              color = cs.onSurface,
              fontSize = 15.sp,
              overflow = TextOverflow.Ellipsis,
              maxLines = 1,
            )
          }
        }
        Spacer(Modifier.width(10.dp))
        MapFab(Sym.settings, "Settings", onSettings)
      }
      Spacer(Modifier.height(10.dp))
      if (modeToggle != null) {
        modeToggle()
        Spacer(Modifier.height(8.dp))
      }
      FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
      ) {
        // Every aircraft counts as either airborne or on the ground, so the two counts always add
        // up to the list size.
        val airborne = aircraft.count { !it.onGround }
        val ground = aircraft.size - airborne
        Pill(LiveChip.text(airborne, ground, lastUpdateMs, liveError, nowMs), icon = Sym.flight)
        if (mapLoading) {
          // If no progress text is given and the airport is still null, the label reads "Loading
          // map", with the code left empty.
          Pill(loadingStep ?: "Loading ${airport?.code ?: ""} map", icon = Sym.map)
        }
        TChipSurface("Tags", ui.showTags, onToggleTags)
      }
      // With a retry callback, the error becomes a tappable row that ends in "Retry". Without one,
      // it shows as a plain pill.
      if (liveError != null) {
        Spacer(Modifier.height(8.dp))
        if (onRetryLive != null) {
          // The test tag lets UI tests find the live retry row. The map error row below has no
          // tag.
          Surface(
            onClick = onRetryLive,
            modifier = Modifier.testTag("liveRetry"),
            shape = RoundedCornerShape(16.dp),
            color = cs.surfaceContainerLowest,
            shadowElevation = 2.dp,
          ) {
            Row(
              Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
              horizontalArrangement = Arrangement.spacedBy(6.dp),
              verticalAlignment = Alignment.CenterVertically,
            ) {
              Icon(Sym.info, null, Modifier.size(16.dp), tint = cs.onSurfaceVariant)
              Text(liveError, Modifier.weight(1f, fill = false), color = cs.onSurfaceVariant, fontSize = 13.sp, lineHeight = 17.sp)
              Text("Retry", color = cs.primary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
          }
        } else {
          Pill(liveError, icon = Sym.info)
        }
      }
      if (mapError != null) {
        Spacer(Modifier.height(8.dp))
        if (onRetryLayout != null) {
          Surface(
            onClick = onRetryLayout,
            shape = RoundedCornerShape(16.dp),
            color = cs.surfaceContainerLowest,
            shadowElevation = 2.dp,
          ) {
            Row(
              Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
              horizontalArrangement = Arrangement.spacedBy(6.dp),
              verticalAlignment = Alignment.CenterVertically,
            ) {
              Icon(Sym.info, null, Modifier.size(16.dp), tint = cs.onSurfaceVariant)
              Text(mapError, Modifier.weight(1f, fill = false), color = cs.onSurfaceVariant, fontSize = 13.sp, lineHeight = 17.sp)
              Text("Retry", color = cs.primary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
          }
        } else {
          Pill(mapError, icon = Sym.info)
        }
      }
    }

    Column(
      Modifier
        .align(Alignment.BottomCenter)
        .fillMaxWidth()
        .padding(start = 16.dp, end = 16.dp, bottom = barSpace + 12.dp)
    ) {
      Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Bottom,
      ) {
        // Attribution shows whenever a basemap is drawn, whether native or bitmap, and takes the
        // row space left of the button so the button stays right-aligned.
        if (nativeBase || bitmap != null) {
          Box(Modifier.weight(1f)) {
            Attribution(false)
          }
          Spacer(Modifier.width(8.dp))
        }
        // The button calls camera.reset directly instead of going through a screen callback.
        MapFab(Sym.myLocation, "Show the whole airport", { camera.reset() })
      }
      Spacer(Modifier.height(12.dp))
      // A selected aircraft takes priority over the feed card. If there is no selection and no
      // airport, the bottom shows only the button row.
      if (selected != null) {
        AircraftCard(selected, airport, ui, onClose = { selectedHex = null })
      } else if (airport != null) {
        FeedCard(airport, freqs, onListen = { openLiveAtc(context, airport) }, onReplay = onReplay)
      }
    }
  }
}

@Composable
fun AircraftCard(a: Aircraft, airport: Airport?, ui: UiSettings, onClose: () -> Unit) {
  Surface(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(28.dp),
    color = cs.surfaceContainerLowest,
    shadowElevation = 6.dp,
  ) {
    Column(Modifier.padding(16.dp)) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        ShapeBadge(
          Sym.flightFill,
          if (a.isEmergencySquawk) cs.errorContainer else cs.tertiaryContainer,
          if (a.isEmergencySquawk) cs.onErrorContainer else cs.onTertiaryContainer,
          48.dp,
        )
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
          Text(a.label, color = cs.onSurface, fontSize = 19.sp, fontWeight = FontWeight.Bold, maxLines = 1)
          Text(
            listOf(a.type, a.reg, a.hex.uppercase(Locale.ROOT)).filter { it.isNotEmpty() }.joinToString(" \u00b7 "),
            color = cs.onSurfaceVariant,
            fontSize = 13.5.sp,
            maxLines = 2,
          )
        }
        TextButton(onClick = onClose) { mapCloseIcon(); Text("Close") }
      }
      Spacer(Modifier.height(10.dp))
      Row(Modifier.fillMaxWidth()) {
        // On-ground aircraft show "Ground" in place of an altitude, whatever altFt holds.
        Stat("Altitude", if (a.onGround) "Ground" else Fmt.alt(a.altFt, ui.alt), Modifier.weight(1f))
        Stat("Speed", Fmt.speed(a.gsKt, ui.speed), Modifier.weight(1f))
        Stat("Heading", Fmt.heading(a.trackDeg), Modifier.weight(1f))
      }
      Spacer(Modifier.height(8.dp))
      Row(Modifier.fillMaxWidth()) {
        Stat("Squawk", a.squawk.ifEmpty { "\u2014" }, Modifier.weight(1f), a.isEmergencySquawk)
        Stat("Climb", Fmt.vrate(a.vrateFpm), Modifier.weight(1f))
        Stat(
          "Distance",
          if (airport != null) {
            // Locale.US keeps the decimal point a dot on devices whose locale would use a comma.
            // For example, 3.456 is shown as "3.5 nm".
            String.format(Locale.US, "%.1f nm", Geo.distanceNm(a.lat, a.lon, airport.lat, airport.lon))
          } else {
            "\u2014"
          },
          Modifier.weight(1f),
        )
      }
    }
  }
}

@Composable
private fun Stat(label: String, value: String, modifier: Modifier, warn: Boolean = false) {
  Column(modifier.padding(end = 6.dp)) {
    Text(label, color = cs.onSurfaceVariant, fontSize = 12.sp, lineHeight = 16.sp, maxLines = 2)
    Text(
      value,
      color = if (warn) cs.error else cs.onSurface,
      fontSize = 15.sp,
      fontWeight = FontWeight.SemiBold,
      lineHeight = 20.sp,
      maxLines = 2,
    )
  }
}

@Composable
private fun TChipSurface(label: String, on: Boolean, onClick: () -> Unit) {
  Surface(
    onClick = onClick,
    shape = RoundedCornerShape(16.dp),
    color = if (on) cs.secondaryContainer else cs.surfaceContainerLowest,
    shadowElevation = 2.dp,
  ) {
    Row(
      Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      if (on) {
        Icon(Sym.check, null, Modifier.size(16.dp), tint = cs.onSecondaryContainer)
      }
      Text(label, color = if (on) cs.onSecondaryContainer else cs.onSurfaceVariant, fontSize = 13.sp)
    }
  }
}

@Composable
fun FeedCard(a: Airport, freqs: List<Frequency>, onListen: () -> Unit, onReplay: () -> Unit) {
  // The frequency shown is chosen as tower first, then CTAF, then whatever frequency comes first.
  // For example, with [ATIS, CTAF] the CTAF entry wins. With an empty list it falls back to the
  // "<code> radio" title.
  val primary = freqs.firstOrNull { it.type == "TWR" } ?: freqs.firstOrNull { it.type == "CTAF" } ?: freqs.firstOrNull()
  Surface(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(28.dp),
    color = cs.surfaceContainerLowest,
    shadowElevation = 6.dp,
  ) {
    Column(Modifier.padding(16.dp)) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        ShapeBadge(Sym.cellTower, cs.primaryContainer, cs.onPrimaryContainer, 48.dp)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
          Text(
            primary?.let { "${a.code} ${it.kind} · ${it.mhzText}" } ?: "${a.code} radio",
            color = cs.onSurface,
            fontSize = 16.5.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
          )
          Text("Live audio plays on LiveATC", color = cs.onSurfaceVariant, fontSize = 13.5.sp, maxLines = 2)
        }
        TextButton(onClick = onReplay) { mapReplayIcon(); Text("Replay") }
      }
      Spacer(Modifier.height(12.dp))
      TButton(text = "Listen on LiveATC", icon = Sym.openInNew, onClick = onListen, modifier = Modifier.fillMaxWidth())
    }
  }
}

fun openLiveAtc(ctx: Context, a: Airport) {
  // FLAG_ACTIVITY_NEW_TASK lets the context start the activity even when it is not an Activity.
  // Any throwable, such as having no app that can open the URL, is caught, so the tap simply does
  // nothing.
  try {
    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(LiveAtc.searchUrl(a))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
  } catch (_: Throwable) { }
}

/**
 * Each Aircraft becomes one AcDraw in the same order. The subtitle joins type with either "ground"
 * or the formatted altitude and drops empty parts. For example, an on-ground aircraft with an
 * empty type gets just "ground".
 */
fun toDraw(list: List<Aircraft>, ui: UiSettings): List<AcDraw> = list.map { a ->
  AcDraw(
    a.hex,
    a.label,
    listOf(a.type, if (a.onGround) "ground" else Fmt.alt(a.altFt, ui.alt)).filter { it.isNotEmpty() }.joinToString(" \u00b7 "),
    a.lat,
    a.lon,
    a.trackDeg,
    a.onGround,
    a.isEmergencySquawk,
  )
}
