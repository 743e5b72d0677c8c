// Local stand-in data for the ADS-B feeds (api.adsb.lol, opendata.adsb.fi), the adsb.lol trace
// files, the route servers (api.adsbdb.com, adsb.im routeset) and the planespotters photos, served
// by StubServer for tests and the start command: a few airports and runways, aircraft that fly their
// own tracks with the clock (approaches, departures, a go-around at KJFK, a 7700 hold) and their
// flights.
package com.solnora.tower.stubs

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.sqrt

object Sky {
    class Port(val icao: String, val iata: String, val name: String, val city: String,
               val lat: Double, val lon: Double, val elev: Int)

    val ports = listOf(
        Port("KJFK", "JFK", "John F Kennedy International Airport", "New York", 40.6398, -73.7789, 13),
        Port("KLGA", "LGA", "LaGuardia Airport", "New York", 40.7772, -73.8726, 21),
        Port("KEWR", "EWR", "Newark Liberty International Airport", "Newark", 40.6925, -74.1687, 18),
        Port("KBOS", "BOS", "General Edward Lawrence Logan International Airport", "Boston", 42.3656, -71.0096, 20),
        Port("KORD", "ORD", "Chicago O'Hare International Airport", "Chicago", 41.9786, -87.9048, 672),
        Port("KATL", "ATL", "Hartsfield-Jackson Atlanta International Airport", "Atlanta", 33.6367, -84.4281, 1026),
        Port("KMIA", "MIA", "Miami International Airport", "Miami", 25.7932, -80.2906, 8),
        Port("KMCO", "MCO", "Orlando International Airport", "Orlando", 28.4294, -81.3090, 96),
        Port("KDFW", "DFW", "Dallas Fort Worth International Airport", "Dallas-Fort Worth", 32.8968, -97.0380, 607),
        Port("KDEN", "DEN", "Denver International Airport", "Denver", 39.8617, -104.6731, 5434),
        Port("KLAX", "LAX", "Los Angeles International Airport", "Los Angeles", 33.9425, -118.4081, 125),
        Port("KSFO", "SFO", "San Francisco International Airport", "San Francisco", 37.6190, -122.3749, 13),
        Port("KSEA", "SEA", "Seattle-Tacoma International Airport", "Seattle", 47.4490, -122.3093, 433),
        Port("EGLL", "LHR", "London Heathrow Airport", "London", 51.4706, -0.4619, 83),
    ).associateBy { it.icao }

    /** A runway from its low end to its high end; [side] is where its parallel taxiway lies (+1 right). */
    class Rwy(val port: String, val le: String, val leLat: Double, val leLon: Double,
              val he: String, val heLat: Double, val heLon: Double, val widthM: Int, val taxiway: String, val side: Int)

    val runways = listOf(
        Rwy("KJFK", "04L", 40.62202, -73.78557, "22R", 40.65124, -73.76355, 61, "B", -1),
        Rwy("KJFK", "04R", 40.62543, -73.77035, "22L", 40.64502, -73.75401, 61, "A", -1),
        Rwy("KJFK", "13L", 40.65766, -73.79018, "31R", 40.64393, -73.75945, 61, "C", 1),
        Rwy("KJFK", "13R", 40.64835, -73.81651, "31L", 40.62627, -73.77142, 61, "K", -1),
        Rwy("KLGA", "04", 40.76930, -73.88440, "22", 40.78560, -73.87050, 46, "A", -1),
        Rwy("KLGA", "13", 40.78230, -73.87880, "31", 40.76910, -73.86070, 46, "B", 1),
        Rwy("KEWR", "04L", 40.67540, -74.17960, "22R", 40.70200, -74.16200, 46, "P", -1),
        Rwy("KEWR", "04R", 40.66860, -74.17240, "22L", 40.69310, -74.15620, 46, "Z", 1),
        Rwy("KBOS", "04R", 42.35310, -71.01190, "22L", 42.37560, -70.99060, 46, "B", -1),
        Rwy("KORD", "10C", 41.96480, -87.93220, "28C", 41.96510, -87.89240, 61, "M", 1),
    )

    /** Threshold, course and length (nm) of runway end [end] at [port]. */
    fun end(port: String, end: String): Triple<Pair<Double, Double>, Double, Double> {
        val r = runways.first { it.port == port && (it.le == end || it.he == end) }
        val (a, b) = if (r.le == end) (r.leLat to r.leLon) to (r.heLat to r.heLon) else (r.heLat to r.heLon) to (r.leLat to r.leLon)
        return Triple(a, bearing(a.first, a.second, b.first, b.second), distNm(a.first, a.second, b.first, b.second))
    }

    /** A point of a track. */
    class Fix(val lat: Double, val lon: Double, val alt: Int, val gs: Double, val ground: Boolean = false)

    /** One moment of an aircraft: position, altitude, speed, track, vertical rate, leg number. */
    class State(val lat: Double, val lon: Double, val alt: Int, val ground: Boolean, val gs: Double,
                val track: Double, val rate: Int, val leg: Long)

    /** An aircraft flying [path] over and over; a [closed] path joins its end to its start, otherwise each lap is a new leg. */
    class Ac(val hex: String, val flight: String, val reg: String, val type: String, val path: List<Fix>,
             val closed: Boolean, val offsetSec: Int, val squawk: String = squawkOf(hex)) {
        private val legs = (if (closed) path + path[0] else path).zipWithNext()
        private val secs = legs.map { (a, b) -> distNm(a.lat, a.lon, b.lat, b.lon) / ((a.gs + b.gs) / 2) * 3600 }
        val lapSec = secs.sum()

        fun at(ms: Long): State {
            val t = ms / 1000.0 + offsetSec
            val lap = floor(t / lapSec)
            var s = t - lap * lapSec
            var i = 0
            while (i < secs.size - 1 && s > secs[i]) { s -= secs[i]; i++ }
            val (a, b) = legs[i]
            val f = (s / secs[i]).coerceIn(0.0, 1.0)
            val alt = (a.alt + (b.alt - a.alt) * f).toInt()
            return State(a.lat + (b.lat - a.lat) * f, a.lon + (b.lon - a.lon) * f, alt,
                a.ground && b.ground, a.gs + (b.gs - a.gs) * f, bearing(a.lat, a.lon, b.lat, b.lon),
                ((b.alt - a.alt) / (secs[i] / 60)).toInt(), if (closed) 0L else lap.toLong())
        }
    }

    // Approach to [end]: descends on final to the threshold, lands and rolls out.
    private fun approach(port: String, end: String): List<Fix> {
        val (t, c, len) = end(port, end)
        val elev = ports.getValue(port).elev
        fun on(nm: Double, alt: Int, gs: Double) = dest(t, c, nm).let { Fix(it.first, it.second, alt + elev, gs, alt == 0) }
        return listOf(on(-14.0, 4500, 230.0), on(-8.0, 2600, 180.0), on(-4.0, 1300, 150.0), on(0.0, 60, 140.0),
            on(0.2, 0, 125.0), on(len * 0.6, 0, 30.0))
    }

    // Departure from [end]: rolls, lifts off and climbs out on the runway heading.
    private fun departure(port: String, end: String): List<Fix> {
        val (t, c, len) = end(port, end)
        val elev = ports.getValue(port).elev
        fun on(nm: Double, alt: Int, gs: Double) = dest(t, c, nm).let { Fix(it.first, it.second, alt + elev, gs, alt == 0) }
        return listOf(on(0.0, 0, 10.0), on(len * 0.35, 0, 140.0), on(len * 0.6, 300, 160.0), on(len + 5, 3500, 210.0),
            on(len + 14, 8000, 280.0))
    }

    // Go-around at [end]: down the final to 250 ft over the threshold, climbs away over the runway,
    // then flies a right-hand circuit back to the final.
    private fun goAround(port: String, end: String): List<Fix> {
        val (t, c, len) = end(port, end)
        val elev = ports.getValue(port).elev
        fun on(nm: Double, off: Double, alt: Int, gs: Double) =
            dest(dest(t, c, nm), c + 90, off).let { Fix(it.first, it.second, alt + elev, gs) }
        return listOf(on(-9.0, 0.0, 2800, 180.0), on(-3.0, 0.0, 1000, 150.0), on(0.0, 0.0, 250, 140.0),
            on(len, 0.0, 1100, 150.0), on(len + 2, 0.0, 2000, 170.0), on(len + 2, 3.0, 2500, 190.0),
            on(0.0, 3.0, 2600, 200.0), on(-9.0, 3.0, 2800, 190.0))
    }

    // A hold: a circle of [nm] radius around a point at a steady altitude.
    private fun orbit(lat: Double, lon: Double, nm: Double, alt: Int, gs: Double): List<Fix> =
        (0 until 12).map { i -> dest(lat to lon, i * 30.0, nm).let { Fix(it.first, it.second, alt, gs) } }

    val aircraft = listOf(
        Ac("a0f1c3", "DAL1123", "N391DN", "A321", approach("KJFK", "31R"), false, 0),
        Ac("a9e2b7", "JBU1015", "N623JB", "A320", approach("KJFK", "31R"), false, 110),
        Ac("4007f1", "BAW117", "G-STBA", "B77W", approach("KJFK", "31R"), false, 220),
        Ac("a4b3c2", "AAL100", "N718AN", "B77W", departure("KJFK", "31L"), false, 0),
        Ac("a3c5e1", "DAL487", "N826DN", "B739", departure("KJFK", "31L"), false, 150),
        Ac("a6d9f0", "EDV5079", "N302PQ", "CRJ9", goAround("KJFK", "31R"), true, 40),
        Ac("a8c4d2", "AAL1776", "N974AN", "B738", orbit(40.45, -73.55, 4.0, 9000, 250.0), true, 0, "7700"),
        Ac("a12f6e", "N172SP", "N172SP", "C172", orbit(40.80, -74.00, 2.0, 1500, 100.0), true, 0),
        Ac("a5d1e7", "DAL2010", "N307DN", "A321", approach("KLGA", "22"), false, 60),
        Ac("ac1f35", "RPA4741", "N112HQ", "E75L", departure("KLGA", "13"), false, 30),
        Ac("a1f7c3", "UAL1544", "N37502", "B38M", approach("KEWR", "04R"), false, 90),
        Ac("a3b8d2", "UAL2233", "N38417", "B739", departure("KEWR", "04L"), false, 200),
        Ac("aa1b23", "JBU1616", "N958JB", "A320", approach("KBOS", "04R"), false, 10),
        Ac("a7c9e4", "AAL1234", "N956NN", "B738", approach("KORD", "28C"), false, 120),
        Ac("a2b4c6", "UAL2150", "N37434", "B789", departure("KORD", "28C"), false, 0),
    )

    /** Flights by callsign: the airports of each stop in order. */
    val flights = mapOf(
        "DAL1123" to listOf("KATL", "KJFK"), "JBU1015" to listOf("KMCO", "KJFK"), "BAW117" to listOf("EGLL", "KJFK"),
        "AAL100" to listOf("KJFK", "EGLL"), "DAL487" to listOf("KJFK", "KSEA"), "EDV5079" to listOf("KBOS", "KJFK"),
        "AAL1776" to listOf("KJFK", "KMIA"), "DAL2010" to listOf("KATL", "KLGA"), "RPA4741" to listOf("KLGA", "KORD"),
        "UAL1544" to listOf("KDEN", "KEWR"), "UAL2233" to listOf("KEWR", "KDEN", "KSFO"),
        "JBU1616" to listOf("KMCO", "KBOS"), "AAL1234" to listOf("KDFW", "KORD"), "UAL2150" to listOf("KORD", "KLAX"),
    )

    val airlines = mapOf("DAL" to "Delta Air Lines", "JBU" to "JetBlue Airways", "BAW" to "British Airways",
        "AAL" to "American Airlines", "EDV" to "Endeavor Air", "RPA" to "Republic Airways", "UAL" to "United Airlines")

    private val photographers = listOf("Ana Ortiz", "Ben Carter", "Chloe Wu", "Dev Patel")

    /** Photographer of the aircraft's photo, or null when planespotters has none (light aircraft). */
    fun photographer(ac: Ac): String? =
        if (ac.type == "C172") null else photographers[ac.hex.toInt(16) % photographers.size]

    // A four-digit octal code from the hex, never one of the 7xxx codes.
    fun squawkOf(hex: String): String =
        (hex.toInt(16) % 4096).toString(8).padStart(4, '0').let { if (it[0] == '7') "2" + it.drop(1) else it }

    fun distNm(aLat: Double, aLon: Double, bLat: Double, bLon: Double): Double {
        val p1 = Math.toRadians(aLat); val p2 = Math.toRadians(bLat)
        val h = sin((p2 - p1) / 2).let { it * it } +
            cos(p1) * cos(p2) * sin(Math.toRadians(bLon - aLon) / 2).let { it * it }
        return 2 * 3440.065 * asin(sqrt(h))
    }

    fun bearing(aLat: Double, aLon: Double, bLat: Double, bLon: Double): Double =
        (Math.toDegrees(atan2((bLon - aLon) * cos(Math.toRadians(aLat)), bLat - aLat)) + 360) % 360

    /** The point [nm] from [p] on [brg] (negative goes backwards); flat, for short distances. */
    fun dest(p: Pair<Double, Double>, brg: Double, nm: Double): Pair<Double, Double> {
        val r = Math.toRadians(brg)
        return (p.first + nm * cos(r) / 60) to (p.second + nm * sin(r) / (60 * cos(Math.toRadians(p.first))))
    }
}
