/*
 * Tests the pure parsing and ranking in AirportParse: tab-separated rows for airports, frequencies
 * and runways, name search and the nearest-airport lookup. Rows with a missing or unparseable
 * required column come back null instead of throwing. The ap helper builds airports on the
 * equator, with only the fields that search and nearest read being varied.
 */
package com.solnora.tower.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AirportParseTest {
    private fun ap(ident: String, name: String, type: Char, scheduled: Boolean = true, lon: Double = 0.0, iata: String = "", city: String = "") =
        Airport(ident, ident, iata, "", name, city, "US", type, 0.0, lon, null, scheduled)

    @Test
    fun parsesRowsAndSkipsBadOnes() {
        assertEquals(
            Airport("KJFK", "KJFK", "JFK", "JFK", "John F Kennedy International Airport", "New York", "US-NY", 'L', 40.6398, -73.7789, 13, true),
            AirportParse.airport("KJFK\tKJFK\tJFK\tJFK\tJohn F Kennedy International Airport\tNew York\tUS-NY\tL\t40.6398\t-73.7789\t13\t1"),
        )
        // An empty type column becomes 'S', an empty elevation becomes null and a scheduled flag
        // of 0 becomes false.
        val small = AirportParse.airport("X1\t\t\t\tStrip\t\t\t\t1.5\t2.5\t\t0")!!
        assertEquals('S', small.type)
        assertNull(small.elevFt)
        assertEquals(false, small.scheduled)
        // Eleven columns, with no scheduled flag, reject the row, and so does a non-numeric
        // latitude.
        assertNull(AirportParse.airport("X1\t\t\t\tStrip\t\t\tS\t1.5\t2.5\t10"))
        assertNull(AirportParse.airport("X1\t\t\t\tStrip\t\t\tS\tnorth\t2.5\t10\t0"))

        assertEquals(Frequency("KJFK", "TWR", "JFK TWR", 119.1), AirportParse.frequency("KJFK\tTWR\tJFK TWR\t119.1"))
        // A frequency row needs four columns and a numeric value in the last one.
        assertNull(AirportParse.frequency("KJFK\tTWR\tJFK TWR"))
        assertNull(AirportParse.frequency("KJFK\tTWR\tJFK TWR\tabc"))

        assertEquals(
            Runway("KJFK", "04L", 40.62, -73.78, "22R", 40.64, -73.76, 12079, 200, 12, 13),
            AirportParse.runway("KJFK\t04L\t40.62\t-73.78\t22R\t40.64\t-73.76\t12079\t200\t12\t13"),
        )
        // An empty latitude for the far end, or ten columns instead of eleven, rejects the runway.
        assertNull(AirportParse.runway("KJFK\t04L\t40.62\t-73.78\t22R\t\t-73.76\t12079\t200\t12\t13"))
        assertNull(AirportParse.runway("KJFK\t04L\t40.62\t-73.78\t22R\t40.64\t-73.76\t12079\t200\t12"))
    }

    @Test
    fun searchRanksByMatchThenSizeThenScheduled() {
        val jfk = ap("KJFK", "John F Kennedy International Airport", 'L', iata = "JFK", city = "New York")
        val lga = ap("KLGA", "La Guardia Airport", 'L', iata = "LGA", city = "New York")
        val allgau = ap("EDJA", "Allgau Airport", 'L')
        val field = ap("K12", "Kennedy Field", 'S')
        val medSched = ap("KMED", "Aaa Kennedy Regional", 'M')
        val largeUnsched = ap("KBIG", "Zzz Kennedy Base", 'L', scheduled = false)
        val medUnsched = ap("KMEU", "Aab Kennedy Strip", 'M', scheduled = false)
        val all = listOf(field, allgau, lga, jfk, medSched, largeUnsched, medUnsched)

        // The trimmed query matches KLGA's code exactly, which ranks it first, ahead of Allgau,
        // whose name only contains it.
        assertEquals(listOf(lga, allgau), AirportParse.search(all, " lga "))      // exact code, then contains
        // KL is a prefix of KLGA's code alone.
        assertEquals(listOf(lga), AirportParse.search(all, "KL"))                 // code prefix
        // York matches the city of both New York airports, and the larger-tier rules put JFK ahead
        // of LGA.
        assertEquals(listOf(jfk, lga), AirportParse.search(all, "york"))  // city word
        // Same tier: by size, scheduled first within a size, then by name.
        assertEquals(listOf(jfk, largeUnsched, medSched, medUnsched, field), AirportParse.search(all, "kennedy"))
        assertEquals(listOf(jfk), AirportParse.search(all, "kennedy", limit = 1))
        // A query of only spaces returns nothing.
        assertTrue(AirportParse.search(all, "  ").isEmpty())
    }

    @Test
    fun nearestSortsByDistanceAndCanKeepLargeOnly() {
        val big = ap("A", "A", 'L', lon = 0.0)
        val strip = ap("B", "B", 'S', lon = 1.0)
        val mid = ap("C", "C", 'M', lon = 2.0)
        val sea = ap("D", "D", 'W', lon = 3.0)
        val all = listOf(sea, mid, strip, big)
        // At longitude 0.9 on the equator, B lies 0.1° away, which is 6 nm at 60 nm per degree,
        // and A lies 0.9° away, or 54 nm; limit 2 keeps those two.
        val near = AirportParse.nearest(all, 0.0, 0.9, limit = 2)
        assertEquals(listOf(strip, big), near.map { it.first })
        assertEquals(6.0, near[0].second, 0.01)
        // With largeOnly, A at 0.9° and C at 1.1° remain, so type 'M' is kept, while the 'S' and
        // 'W' airports are left out.
        assertEquals(listOf(big, mid), AirportParse.nearest(all, 0.0, 0.9, largeOnly = true).map { it.first })
    }
}
