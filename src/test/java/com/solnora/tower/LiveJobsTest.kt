/*
 * Drives LiveModel and EmergencyCheck under Robolectric, with the server address from
 * StubServer.start() published through the Net.SERVER_PROPERTY system property before each test
 * and cleared after it. The map test starts the model and waits until live traffic, tracks and the
 * airport layout have all arrived. It then loads history and checks that switching airports during
 * a load leaves no note or tracks behind. The alert test runs the check twice and expects a single
 * log entry and notification.
 */
package com.solnora.tower

import android.Manifest
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.solnora.tower.alerts.EmergencyCheck
import com.solnora.tower.data.Net
import com.solnora.tower.stubs.StubServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveJobsTest {
    private val app = ApplicationProvider.getApplicationContext<TowerApp>()

    /**
     * System properties are shared by the whole JVM, so the address is cleared after each test to
     * keep it out of other test classes.
     */
    @Before fun serve() { System.setProperty(Net.SERVER_PROPERTY, StubServer.start()) }
    @After fun unset() { System.clearProperty(Net.SERVER_PROPERTY) }

    /**
     * Re-checks the condition every 100 ms and fails through assertTrue once 20 seconds pass
     * without it holding; the model works on Dispatchers.Default, so the test thread polls instead
     * of joining anything.
     */
    private fun waitFor(ok: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!ok()) { assertTrue(System.currentTimeMillis() < until); Thread.sleep(100) }
    }

    @Test
    fun airportMapPollsLiveTrafficAndLoadsTheLayout() {
        // SupervisorJob keeps a failing child coroutine from cancelling the model's other jobs in
        // the same scope.
        val model = LiveModel(app, CoroutineScope(SupervisorJob() + Dispatchers.Default))
        // an unknown airport falls back to KJFK
        runBlocking { model.start("ZZZZ").join() }
        assertEquals("KJFK", model.airport.value?.ident)
        model.setLiveVisible(true)
        // a new radius polls again at once
        model.setRadiusNm(25)
        // All three are checked together because traffic, tracks and layout are published
        // separately by the model's coroutines.
        waitFor { model.live.value.radiusNm == 25 && model.tracks.value.isNotEmpty() && model.layout.value is LayoutState.Ready }
        model.setLiveVisible(false)
        assertTrue(model.live.value.aircraft.any { it.callsign == "DAL1123" })
        assertNotNull((model.layout.value as LayoutState.Ready).layout)
        assertNotNull(model.renderer.value)
        // The aircraft has to appear both in the in-memory tracks and in what app.recorder has
        // stored for KJFK.
        assertTrue("a0f1c3" in model.tracks.value && "a0f1c3" in app.recorder.load("KJFK"))
        // replay's "load today's history": traces of the live aircraft join their tracks
        model.loadHistory(max = 2)
        waitFor { model.historyNote.value?.startsWith("Added") == true }
        // With max = 2 both aircraft are loaded, which gives "2 of 2".
        assertEquals("Added today's history for 2 of 2 aircraft (adsb.lol).", model.historyNote.value)
        // a history load still running when the user switches airports publishes nothing over
        // the new airport
        model.loadHistory(max = 2)
        waitFor { model.historyNote.value?.startsWith("Loading") == true }
        model.select(app.airports.get("KLGA")!!)
        // The fixed sleep lets the earlier load run out; a null note and empty tracks afterwards
        // show that nothing it produced reached KLGA.
        Thread.sleep(3000)
        assertEquals(null, model.historyNote.value)
        assertTrue(model.tracks.value.isEmpty())
    }

    @Test
    fun checkNowAlertsAnEmergencyOnce() {
        // The notification count asserted at the end depends on this permission being granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The first run counts one emergency, and the second counts none for the same aircraft,
        // which leaves one log entry and one notification.
        assertEquals(1, runBlocking { EmergencyCheck.run(app) })
        assertEquals(0, runBlocking { EmergencyCheck.run(app) })
        assertEquals(listOf("emergency"), app.prefs.log.value.map { it.kind })
        assertTrue(app.prefs.log.value[0].title.startsWith("AAL1776 squawking 7700"))
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }
}
