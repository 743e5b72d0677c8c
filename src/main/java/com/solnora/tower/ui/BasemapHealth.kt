package com.solnora.tower.ui

import android.content.Context
import android.util.Log
import com.solnora.tower.data.Net
import com.solnora.tower.map.BasemapPicker
import com.solnora.tower.map.BasemapSource
import com.solnora.tower.map.BasemapSources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.maplibre.android.offline.OfflineManager

/** Health, escalation and the live [source] flow for the street basemap. */
object BasemapHealth {
    val picker = BasemapPicker()

    /**
     * Starts at the picker's initial choice and changes only when the picker reports a switch.
     */
    private val _source = MutableStateFlow(picker.current)
    val source: StateFlow<BasemapSource> = _source

    /**
     * Held across the interval check and the whole probe round, so concurrent callers cannot start
     * overlapping rounds.
     */
    private val probing = Mutex()

    @Volatile
    private var lastProbeAt = 0L
    const val PROBE_EVERY_MS = 5L * 60_000

    @Volatile
    private var cacheSet = false

    /** One-time, idempotent map cache setup; a failure here is swallowed. */
    fun initCache(ctx: Context) {
        if (cacheSet) return
        // Set before the setup call, so a failing setup is not retried.
        cacheSet = true
        // Any exception from the cache setup is dropped here.
        runCatching {
            OfflineManager.getInstance(ctx).setMaximumAmbientCacheSize(Basemaps.CACHE_BYTES, object : OfflineManager.FileSourceCallback {
                override fun onSuccess() {}

                override fun onError(message: String) {
                    Log.w("Tower", "map cache: $message")
                }
            })
        }
    }

    /**
     * Probe sources in the picker's order until one answers, at most once per
     * [PROBE_EVERY_MS] unless [force] is set.
     */
    suspend fun probe(dark: Boolean, lat: Double, lon: Double, zoom: Double, force: Boolean = false) {
        // Network probes run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            probing.withLock {
                val now = System.currentTimeMillis()
                if (!force && now - lastProbeAt < PROBE_EVERY_MS) return@withLock
                // Stamped before probing, so a round in which every source fails still waits the
                // full interval.
                lastProbeAt = now
                val results = ArrayList<Pair<Int, Boolean>>()
                for (i in picker.probeOrder()) {
                    val ok = BasemapSources.probe(picker.sources[i], dark, lat, lon, zoom) { url ->
                        Net.get(url, Net.quick)
                    }
                    results.add(i to ok)
                    // Stops at the first source that answers; later sources are left out of the
                    // results.
                    if (ok) break
                }
                // Publishes only when the picker reports a change, so collectors see no repeated
                // value.
                if (picker.probed(results)) _source.value = picker.current
            }
        }
    }

    /** The current style errored. When the picker gives up on it, switch to its current choice. */
    fun styleFailed(name: String, desc: String?) {
        Log.w("Tower", "basemap style failed ($name): $desc")
        // The flow changes only if the picker gives up on the named style.
        if (picker.failed(name)) _source.value = picker.current
    }

    /** A source loaded. */
    fun styleLoaded() {
        picker.loaded()
    }
}
