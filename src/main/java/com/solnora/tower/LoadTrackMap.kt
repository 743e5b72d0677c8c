package com.solnora.tower

import com.solnora.tower.data.Airport
import com.solnora.tower.data.Track

/** Recorded tracks for the airport; an empty map if loading fails. */
internal fun LiveModel.loadTrackMap(airport: Airport): Map<String, Track> = runCatching {
    // Any exception thrown while loading, not only I/O, yields an empty map.
    app.recorder.load(airport.ident)
}.getOrElse { LinkedHashMap() }
