/*
 * Loads the airport data bundled with the app through AirportRepository and spot-checks lookup,
 * frequencies, runways, text search, nearest airports and route points.
 */
package com.solnora.tower.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AirportAssetsTest {
    private val repo = AirportRepository(ApplicationProvider.getApplicationContext())

    @Test
    fun bundledAirportData() {
        val jfk = repo.get("KJFK")!!
        // Lookup also accepts the lowercase IATA code and returns the same airport as the ICAO
        // ident.
        assertEquals(jfk, repo.get("jfk"))
        assertEquals("New York", jfk.city)
        assertEquals("TWR", repo.frequencies("KJFK").first().type)
        assertTrue(repo.runways("KJFK").map { it.name }.containsAll(listOf("04L/22R", "13R/31L")))
        assertTrue(repo.search("Boston").any { it.ident == "KBOS" })
        // Asking for the two airports nearest a point just north-west of JFK returns KJFK first,
        // then KLGA.
        assertEquals(listOf("KJFK", "KLGA"), repo.nearest(40.70, -73.80, 2).map { it.first.ident })
        val lhr = repo.routePoint("LHR")!!
        assertEquals(51.47, lhr.lat, 0.01)
    }
}
