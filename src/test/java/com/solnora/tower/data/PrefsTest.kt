/*
 * Checks Prefs defaults and that each change is persisted. Most assertions read through
 * reopened(), a new Prefs on the same context, so they see what was saved rather than in-memory
 * state.
 */
package com.solnora.tower.data

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import android.app.Application
import com.solnora.tower.alerts.AlertScope
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrefsTest {
    private val prefs = Prefs(ApplicationProvider.getApplicationContext())

    private fun reopened() = Prefs(ApplicationProvider.getApplicationContext())

    @Test
    fun defaults() {
        assertEquals("KJFK", prefs.ui.value.airport)
        assertEquals(8, prefs.ui.value.refreshSec)
        assertEquals(emptyList<String>(), prefs.ui.value.pinned)
        assertEquals(listOf("7700", "7600", "7500"), prefs.alerts.value.codes)
        assertEquals(AlertScope.NATIONWIDE, prefs.alerts.value.scope)
        assertEquals(50, prefs.alerts.value.radiusNm)
        assertEquals(emptyList<AlertEvent>(), prefs.log.value)
    }

    @Test
    fun togglePinAddsRemovesAndCapsAtTwelve() {
        prefs.togglePin("KJFK")
        assertEquals(listOf("KJFK"), reopened().ui.value.pinned)
        prefs.togglePin("KJFK")
        assertEquals(emptyList<String>(), reopened().ui.value.pinned)
        (1..13).forEach { prefs.togglePin("K$it") }
        assertEquals((1..12).map { "K$it" }, reopened().ui.value.pinned)
    }

    @Test
    fun freshAlertOncePerWindow() {
        val hour = 3_600_000L
        // The window is six hours: at 6 h − 1 ms the key is still quiet, and at exactly 6 h it
        // fires again; each key is timed separately.
        assertTrue(prefs.freshAlert("7700:abc", 0))
        assertFalse(prefs.freshAlert("7700:abc", 6 * hour - 1))
        assertTrue(prefs.freshAlert("7700:def", hour))
        assertTrue(prefs.freshAlert("7700:abc", 6 * hour))
        // A reopened Prefs remembers that def fired at 1 h, so 2 h is still inside its window.
        assertFalse(reopened().freshAlert("7700:def", 2 * hour))
    }

    @Test
    fun logKeepsNewestFifty() {
        (1..55).forEach { prefs.addEvent(AlertEvent(it.toLong(), "squawk", "t$it", "b", "abc", "KJFK")) }
        // The log is newest first, so of 55 events it keeps 55 down to 6 and drops the five
        // oldest.
        val log = reopened().log.value
        assertEquals(50, log.size)
        assertEquals(listOf(55L, 6L), listOf(log.first().at, log.last().at))
        prefs.clearLog()
        // Clearing is persisted, so a reopened Prefs also sees an empty log.
        assertEquals(emptyList<AlertEvent>(), reopened().log.value)
    }
}
