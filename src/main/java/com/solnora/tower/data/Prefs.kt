/*
 * Keeps UI settings, alert settings and an alert log in one private SharedPreferences file,
 * loading each into a StateFlow when constructed. Update methods apply a transform to the current
 * flow value, publish the result, then persist it with an asynchronous apply. The log is a JSON
 * array stored newest first, and freshAlert keeps a JSON map of key to first-seen time for
 * deduplication. refreshUi reloads all three flows from storage.
 */
package com.solnora.tower.data

import android.content.Context
import com.solnora.tower.alerts.AlertScope
import com.solnora.tower.alerts.AlertSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Durable preferences, simple flows, and a persisted alert log. */
class Prefs(context: Context) {
  private val preferences = context.getSharedPreferences("tower", Context.MODE_PRIVATE)

  private val uiState = MutableStateFlow(readUi())
  val ui: StateFlow<UiSettings> = uiState

  private val alertsState = MutableStateFlow(readAlerts())
  val alerts: StateFlow<AlertSettings> = alertsState

  private val logState = MutableStateFlow(readLog())
  val log: StateFlow<List<AlertEvent>> = logState

  /**
   * Enums are stored by ordinal, and getOrElse maps an out-of-range stored ordinal to the named
   * default instead of throwing.
   */
  private fun readAlerts(): AlertSettings = AlertSettings(
    sq7700 = preferences.getBoolean("a7700", true),
    sq7600 = preferences.getBoolean("a7600", true),
    sq7500 = preferences.getBoolean("a7500", true),
    scope = AlertScope.entries.getOrElse(preferences.getInt("scope", 0)) { AlertScope.NATIONWIDE },
    radiusNm = preferences.getInt("radius", 50),
    goArounds = preferences.getBoolean("goaround", true)
  )

  /**
   * Any malformed entry, or a missing required field, makes runCatching discard the whole log and
   * yield an empty list.
   */
  private fun readLog(): List<AlertEvent> = runCatching {
    val array = org.json.JSONArray(preferences.getString("log", "[]"))
    (0 until array.length()).map {
      val o = array.getJSONObject(it)
      AlertEvent(o.getLong("at"), o.getString("kind"), o.getString("title"),
        o.getString("body"), o.optString("hex"), o.optString("airport"))
    }
  }.getOrDefault(emptyList())

  /**
   * A blank stored pinned string splits to one empty element, which the filter removes, so it
   * gives an empty list.
   */
  private fun readUi(): UiSettings = UiSettings(
    theme = ThemeMode.entries.getOrElse(preferences.getInt("theme", 0)) { ThemeMode.LIGHT },
    alt = AltUnit.entries.getOrElse(preferences.getInt("alt", 0)) { AltUnit.FT },
    speed = SpeedUnit.entries.getOrElse(preferences.getInt("speed", 0)) { SpeedUnit.KT },
    pinned = preferences.getString("pinned", "")!!.split(',').filter { it.isNotBlank() },
    airport = preferences.getString("airport", "KJFK")!!,
    refreshSec = preferences.getInt("refresh", 8),
    showTags = preferences.getBoolean("tags", true)
  )

  @Synchronized
  fun addEvent(e: AlertEvent) {
    // The new event goes first and the list is cut to 50, so adding to a full log of 50 drops the
    // oldest entry.
    val next = (listOf(e) + readLog()).take(50)
    val array = org.json.JSONArray()
    next.forEach {
      array.put(org.json.JSONObject()
        .put("at", it.at).put("kind", it.kind).put("title", it.title)
        .put("body", it.body).put("hex", it.hex).put("airport", it.airport))
    }
    preferences.edit().putString("log", array.toString()).apply()
    logState.value = next
  }

  fun clearLog() {
    preferences.edit().putString("log", "[]").apply()
    logState.value = emptyList()
  }

  /**
   * Reloads all three flows from stored values, which replaces any unsaved in-memory state.
   */
  fun refreshUi() {
    uiState.value = readUi()
    alertsState.value = readAlerts()
    logState.value = readLog()
  }

  /** Adds [ident] to the pinned list if absent (capped at 12), removes it if present. */
  fun togglePin(ident: String) = updateUi { settings ->
    settings.copy(
      pinned = if (ident in settings.pinned) settings.pinned - ident else (settings.pinned + ident).take(12)
    )
  }

  /**
   * The transform receives the in-memory flow value, not the stored one.
   */
  fun updateAlerts(f: (AlertSettings) -> AlertSettings) {
    val next = f(alertsState.value)
    alertsState.value = next
    preferences.edit()
      .putBoolean("a7700", next.sq7700).putBoolean("a7600", next.sq7600)
      .putBoolean("a7500", next.sq7500).putInt("scope", next.scope.ordinal)
      .putInt("radius", next.radiusNm).putBoolean("goaround", next.goArounds).apply()
  }

  fun updateUi(f: (UiSettings) -> UiSettings) {
    val next = f(uiState.value)
    uiState.value = next
    preferences.edit()
      .putInt("theme", next.theme.ordinal).putInt("alt", next.alt.ordinal)
      .putInt("speed", next.speed.ordinal).putString("pinned", next.pinned.joinToString(","))
      .putString("airport", next.airport).putInt("refresh", next.refreshSec)
      .putBoolean("tags", next.showTags).apply()
  }

  /**
   * Dedupe that survives process death. Returns true the first time a key is seen within [windowMs].
   * Entries older than [windowMs] are discarded.
   */
  @Synchronized
  fun freshAlert(key: String, now: Long, windowMs: Long = 6 * 3_600_000L): Boolean {
    val seen = runCatching { org.json.JSONObject(preferences.getString("seen", "{}")) }
      .getOrDefault(org.json.JSONObject())
    val next = org.json.JSONObject()
    // Entries at least windowMs old are dropped. With the 21,600,000 ms default, a key stored
    // seven hours before now is removed.
    for (k in seen.keys()) {
      val at = seen.optLong(k)
      if (now - at < windowMs) next.put(k, at)
    }
    // A key that is already present keeps its first timestamp, so its window runs from when it was
    // first seen.
    val fresh = !next.has(key)
    if (fresh) next.put(key, now)
    preferences.edit().putString("seen", next.toString()).apply()
    return fresh
  }
}
