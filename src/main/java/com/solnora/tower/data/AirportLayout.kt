/*
 * Groups one airport's surface features into separate shape lists plus hold points, along with
 * fetch time, an optional bounding box and sea data. It derives a count summary and an emptiness
 * check from those lists.
 */
package com.solnora.tower.data

/**
 * Surface layout for one airport.
 */
class AirportLayout(
    val runways: List<Shape>,
    val taxiways: List<Shape>,
    val taxilanes: List<Shape>,
    val aprons: List<Shape>,
    val terminals: List<Shape>,
    val hangars: List<Shape>,
    val stopways: List<Shape>,
    val holdLines: List<Shape>,
    val holdPoints: List<HoldPoint>,
    val water: List<Shape>,
    val coast: List<Shape>,
    val boundary: List<Shape>,
    val fetchedAt: Long,
    /** Bounding box, if known. */
    val bbox: DoubleArray? = null,
    val coastLand: List<Shape> = emptyList(),
    val sea: Boolean = false,
) {
    /**
     * Taxiways and taxilanes are counted together, as are hold lines and hold points, so 2
     * taxiways plus 3 taxilanes reads "5 taxiways".
     */
    val summary: String
        get() = "${runways.size} runways · ${taxiways.size + taxilanes.size} taxiways · " +
            "${holdLines.size + holdPoints.size} hold-short points"

    /**
     * Only runways, taxiways and aprons are checked, so a layout holding just taxilanes or
     * terminals still counts as empty.
     */
    val isEmpty: Boolean get() = runways.isEmpty() && taxiways.isEmpty() && aprons.isEmpty()
}
