package com.solnora.tower.data

import android.content.Context

import com.solnora.tower.geo.LatLon

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.HashMap
import java.util.zip.GZIPInputStream

/**
 * On-device airport data read from the gzipped `.dat` assets. Parsed lazily once,
 * held in memory.
 */
class AirportRepository(private val context: Context) {

    @Volatile
    private var airports: List<Airport>? = null
    @Volatile
    private var byId: Map<String, Airport>? = null
    @Volatile
    private var freqs: Map<String, List<Frequency>>? = null
    // Per-airport runways, ident -> list.
    @Volatile
    private var runways: Map<String, List<Runway>>? = null
    // Airport code -> position, built from the route table so the route overlay can pin its airports.
    @Volatile
    private var routeIndex: Map<String, LatLon>? = null

    private fun lines(assetName: String): Sequence<String> = sequence {
        BufferedReader(InputStreamReader(GZIPInputStream(context.assets.open(assetName)), Charsets.UTF_8)).use { br ->
            var line = br.readLine()
            while (line != null) {
                if (line.isNotBlank()) yield(line)
                line = br.readLine()
            }
        }
    }

    @Synchronized
    fun all(): List<Airport> {
        airports?.let { return it }
        val list = lines("airports.dat").mapNotNull { AirportParse.airport(it) }.toList()
        airports = list
        val idx = HashMap<String, Airport>(list.size * 3)
        for (a in list) {
            idx[a.ident] = a
            if (a.icao.isNotEmpty()) idx.putIfAbsent(a.icao, a)
            if (a.iata.isNotEmpty()) idx.putIfAbsent(a.iata, a)
            if (a.local.isNotEmpty()) idx.putIfAbsent(a.local, a)
        }
        byId = idx
        return list
    }

    @Synchronized
    fun frequencies(ident: String): List<Frequency> {
        if (freqs == null) {
            freqs = lines("frequencies.dat").mapNotNull { AirportParse.frequency(it) }.groupBy { it.ident }
        }
        return (freqs?.get(ident) ?: emptyList()).sortedWith(compareBy({ it.rank }, { it.mhz }))
    }

    fun get(ident: String): Airport? {
        all()
        return byId?.get(ident.uppercase())
    }

    fun large(): List<Airport> = all().filter { it.type == 'L' }.sortedBy { it.name }

    fun nearest(lat: Double, lon: Double, limit: Int = 10): List<Pair<Airport, Double>> =
        AirportParse.nearest(all(), lat, lon, limit)

    /** Position of a route airport by bare code (KGRR / PHX / CYYZ), or null. Built lazily from the route table. Index build is synchronized; lookups after that are cheap. */
    fun routePoint(code: String): LatLon? {
        if (routeIndex == null) synchronized(this) {
            if (routeIndex == null) routeIndex = RouteTable.index(lines("route_airports.dat").mapNotNull { RouteTable.row(it) })
        }
        return RouteTable.lookup(routeIndex!!, code)
    }

    /** Runways for one airport ([ident]). Indexed lazily on first call, like frequencies(). Rows without coordinates are skipped. */
    @Synchronized
    fun runways(ident: String): List<Runway> {
        if (runways == null) {
            runways = lines("runways.dat").mapNotNull { AirportParse.runway(it) }.groupBy { it.ident }
        }
        return runways?.get(ident) ?: emptyList()
    }

    /** Quick lookup by identifier/name/city (KAUH, AUH, Abu Dhabi, …). */
    fun search(query: String, limit: Int = 50): List<Airport> = AirportParse.search(all(), query, limit)
}
