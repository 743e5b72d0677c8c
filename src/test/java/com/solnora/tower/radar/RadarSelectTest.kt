package com.solnora.tower.radar

import androidx.test.core.app.ApplicationProvider
import com.solnora.tower.TowerApp
import com.solnora.tower.data.Net
import com.solnora.tower.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RadarSelectTest {
    @Before fun serve() { System.setProperty(Net.SERVER_PROPERTY, StubServer.start()) }
    @After fun unset() { System.clearProperty(Net.SERVER_PROPERTY) }

    @Test
    fun selectingAnAircraftFillsDetail() {
        val radar = ApplicationProvider.getApplicationContext<TowerApp>().radar
        val found = runBlocking { radar.searchFlights("DL 1123") }.aircraft.single()
        radar.showFound(found)
        val until = System.currentTimeMillis() + 20_000
        while (radar.detail.value.let { it == null || !(it.photoDone && it.routeDone && it.trailDone) }) {
            assertTrue(System.currentTimeMillis() < until)
            Thread.sleep(100)
        }
        val d = radar.detail.value!!
        assertEquals("a0f1c3", d.hex)
        assertNotNull(d.photo)
        assertNotNull(d.image)
        assertEquals(listOf("KATL", "KJFK"), listOf(d.route?.from?.icao, d.route?.to?.icao))
        assertEquals("Delta Air Lines", d.airline)
        assertTrue(d.trail.isNotEmpty())
    }
}
