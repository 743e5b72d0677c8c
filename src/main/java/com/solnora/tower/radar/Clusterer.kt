package com.solnora.tower.radar

object Clusterer {
    /** At or above this zoom every point gets its own marker. */
    const val OFF_ZOOM = 7.0

    /** Up to this many points, every point gets its own marker; above it points are grouped
     *  into grid cells of [cluster]'s cellPx (scaled by density). */
    const val FEW = 150

    fun cluster(points: List<Pt>, cam: RadarCam, cellPx: Float = 60f): List<Marker> {
        // Either condition alone skips grouping.
        if (cam.zoom >= OFF_ZOOM || points.size <= FEW) return points.map { Marker.One(it) }
        val cell = cellPx * cam.density
        // world-pixel → bucket, so cells are fixed geographic cells that don't drift as we pan
        val originX = Merc.x(cam.lonAt(0f)) * cam.worldPx
        val originY = Merc.y(cam.latAt(0f)) * cam.worldPx
        // Insertion order keeps the marker order following the input order.
        val buckets = LinkedHashMap<Long, MutableList<Pt>>()
        for (p in points) {
            // floor rather than truncation, so negative coordinates don't share a cell with small
            // positive ones.
            val cx = Math.floor((p.x + originX) / cell).toLong()
            val cy = Math.floor((p.y + originY) / cell).toLong()
            buckets.getOrPut(cx * 1_000_003L + cy) { mutableListOf() }.add(p)
        }
        // A group sits at the mean position of its members.
        return buckets.values.map { g ->
            if (g.size == 1) Marker.One(g[0])
            else Marker.Group(
                g.map { it.x }.average().toFloat(),
                g.map { it.y }.average().toFloat(),
                g.map { it.index },
            )
        }
    }
}
