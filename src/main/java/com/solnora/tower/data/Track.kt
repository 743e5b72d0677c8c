package com.solnora.tower.data

/**
 * Position history of one aircraft.
 *
 * [points] is a chronological list of (time, position) samples. addAll() keeps
 * them sorted and spaced at least 1s apart. Points are never removed here.
 */
class Track(
  val hex: String,
  var callsign: String,
  var type: String,
  var reg: String,
) {
  val points = ArrayList<TrackPoint>()

  fun addAll(new: List<TrackPoint>) {
    if (new.isEmpty()) return
    points.addAll(new)
    // sortBy is stable, so for equal times an existing point comes before a new one and is the one
    // kept.
    points.sortBy { it.t }
    // Keep only samples at least 1s after the previously kept one.
    val dedup = ArrayList<TrackPoint>(points.size)
    // Example: times 0, 500, 1200 ms keep 0 and 1200.
    for (p in points) if (dedup.isEmpty() || p.t - dedup.last().t >= 1000) dedup.add(p)
    points.clear()
    points.addAll(dedup)
  }

  val label: String get() = callsign.ifEmpty { reg.ifEmpty { hex.uppercase() } }
}
