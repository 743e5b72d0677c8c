/*
 * Describes one runway by its two ends, each with an id and coordinates, and derives the course
 * from the LE end to the HE end and a combined name.
 */
package com.solnora.tower.data

import com.solnora.tower.geo.Geo

data class Runway(
    val ident: String,
    val leId: String,
    val leLat: Double,
    val leLon: Double,
    val heId: String,
    val heLat: Double,
    val heLon: Double,
    val lengthFt: Int?,
    val widthFt: Int?,
    val leElevFt: Int?,
    val heElevFt: Int?,
) {
    val leCourse: Double get() = Geo.bearing(leLat, leLon, heLat, heLon) // bearing from the LE end toward the HE end
    /**
     * Recomputed on every read; leId "09" and heId "27" give "09/27".
     */
    val name: String get() = "$leId/$heId"
}
