package com.solnora.tower.alerts

import android.content.Context
import com.solnora.tower.TowerApp
import com.solnora.tower.data.AirportParse

/**
 * One pass of the emergency watch: fetch the watched squawks, keep those that pass the
 * watch's scope, and notify each emergency that has not been alerted yet.
 */
object EmergencyCheck {

    /** Fetch + filter + notify; returns how many emergencies were newly alerted this pass. */
    suspend fun run(context: Context): Int {
        val app = TowerApp.get(context)
        val cfg = app.prefs.alerts.value
        // With no watched codes there is nothing to fetch, so the pass ends before any lookup and
        // reports zero.
        if (cfg.codes.isEmpty()) return 0
        val pinned = app.prefs.ui.value.pinned.mapNotNull { app.airports.get(it) }
        // a failed lookup for one code contributes nothing instead of aborting the pass
        val seen = cfg.codes.flatMap { runCatching { app.adsb.squawk(it) }.getOrDefault(emptyList()) }
        // Only airports of type 'L' or 'M' are offered as the nearest-airport context for
        // nationwide hits.
        val largeAndMedium = app.airports.all().filter { it.type == 'L' || it.type == 'M' }
        val hits = EmergencyFilter.hits(seen, cfg, pinned) { lat, lon ->
            AirportParse.nearest(largeAndMedium, lat, lon, 1).firstOrNull()
        }
        var newly = 0
        val now = System.currentTimeMillis()
        for (h in hits) {
            // The key pairs hex with squawk, so one aircraft switching to another watched code
            // counts as a new alert.
            val key = "sq:${h.ac.hex}:${h.ac.squawk}"
            if (app.prefs.freshAlert(key, now)) {
                Notifier.emergency(context, h)
                newly++
            }
        }
        return newly
    }

}
