package com.solnora.tower.ui

import android.os.Build
import com.solnora.tower.map.BasemapSources

/**
 * Both style URLs are taken from the OpenFreeMap entry of BasemapSources.
 */
object Basemaps {
    /** Style URLs of the OpenFreeMap street basemap. */
    val LIGHT: String = BasemapSources.OPENFREEMAP.light
    val DARK: String = BasemapSources.OPENFREEMAP.dark

    /** The native maplibre-gl library runs on real devices/emulators but not under
     *  Robolectric/JVM unit tests. */
    val nativeAvailable: Boolean get() = Build.FINGERPRINT != "robolectric"

    /** Camera zoom bounds. */
    const val MIN_ZOOM = 1.5
    /**
     * MIN_ZOOM must stay below this bound.
     */
    const val MAX_ZOOM = 17.5

    /** Offline tile cache size in bytes (200 MiB). */
    const val CACHE_BYTES = 200L * 1024 * 1024
}
