/*
 * Renders MapScreen with two aircraft, one flying and one on the ground, together with a
 * live-traffic error. It then checks the status line, the preselected aircraft, and the retry
 * button's callback.
 */
package com.solnora.tower.ui

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.solnora.tower.data.Aircraft
import com.solnora.tower.data.Airport
import com.solnora.tower.data.UiSettings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class MapScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * An aircraft on the ground gets a null altitude; a flying one is at 3000.
     */
    private fun aircraft(hex: String, callsign: String, onGround: Boolean) =
        Aircraft(hex, callsign, "", "A320", 40.64, -73.78, if (onGround) null else 3000, onGround, 150.0, 90.0, 0, "1200", "none", "A3", 1.0)

    @Test
    fun showsAircraftAndLiveErrorWithRetry() {
        val jfk = Airport("KJFK", "KJFK", "JFK", "", "John F Kennedy International Airport", "New York", "NY", 'L', 40.64, -73.78, 13, true)
        var retries = 0
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            TowerTheme(false) {
                // Passing the current time as the update time makes the status line read just now.
                MapScreen(
                    jfk, null, null, false,
                    listOf(aircraft("a1b2c3", "JBU123", false), aircraft("d4e5f6", "DAL45", true)),
                    System.currentTimeMillis(), "Live traffic didn't load", emptyList(), UiSettings(), MapCamera(),
                    {}, {}, {}, {}, {},
                    initialSelected = "a1b2c3",
                    onRetryLive = { retries++ },
                )
            }
        }
        // One aircraft of each kind gives the counts of 1 flying and 1 on the ground in the status
        // line.
        rule.onNodeWithText("1 flying · 1 on ground · just now").assertExists()
        // JBU123 is shown because initialSelected names its hex.
        rule.onNodeWithText("JBU123").assertExists()
        rule.onNodeWithText("Live traffic didn't load").assertExists()
        // The retry control is found by its test tag, and a single tap calls onRetryLive once.
        rule.onNodeWithTag("liveRetry").performClick()
        assertEquals(1, retries)
    }
}
