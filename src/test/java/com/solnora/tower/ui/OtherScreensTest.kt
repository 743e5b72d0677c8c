/*
 * Renders the settings, alerts and transcript screens with plain data and records what their
 * callbacks receive. Settings changes arrive as functions from UiSettings to UiSettings, so the
 * test applies each one to the defaults to see what it changes. One alerts test wires the screen
 * to a real Prefs. It then reads a fresh Prefs to check that the choices were stored.
 */
package com.solnora.tower.ui

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.solnora.tower.alerts.AlertScope
import com.solnora.tower.alerts.AlertSettings
import com.solnora.tower.data.AltUnit
import com.solnora.tower.data.Airport
import com.solnora.tower.data.AlertEvent
import com.solnora.tower.data.Prefs
import com.solnora.tower.data.ThemeMode
import com.solnora.tower.data.UiSettings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OtherScreensTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val jfk = Airport("KJFK", "KJFK", "JFK", "JFK", "John F Kennedy International Airport", "New York", "US-NY", 'L', 40.64, -73.78, 13, true)

    /**
     * Each call builds its own activity and wraps the content in the light theme.
     */
    private fun show(content: @Composable () -> Unit) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { TowerTheme(false) { content() } }
    }

    /**
     * Scrolls the screen's single scrollable node until a node with the text is reached; onNode
     * fails if more or fewer than one node can scroll.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    @Test
    fun settingsChangesGoThroughOnChangeAndButtonsCallBack() {
        val changes = mutableListOf<(UiSettings) -> UiSettings>()
        val calls = mutableListOf<String>()
        show {
            // 2_100_000 is expected to appear as 2.1 MB, so sizes are divided by 1,000,000;
            // dividing by 1,048,576 would round to 2.0.
            SettingsScreen(UiSettings(), listOf(jfk), 2_100_000, 448_000, "0.2.5", {}, { changes += it },
                { calls += "unpin ${it.ident}" }, { calls += "recordings" }, { calls += "layouts" })
        }
        rule.onNodeWithText("Dark").performClick()
        rule.onNodeWithText("Metres").performClick()
        // Applied to the defaults, the first change sets the theme to DARK and the second sets the
        // altitude unit to metres.
        assertEquals(ThemeMode.DARK, changes[0](UiSettings()).theme)
        assertEquals(AltUnit.M, changes[1](UiSettings()).alt)

        scrollTo("Unpin")
        rule.onNodeWithText("Unpin").performClick()
        scrollTo("Cached airport layouts")
        rule.onNodeWithText("2.1 MB").assertIsDisplayed()
        // Two Clear buttons are shown: the first calls the recordings callback and the second the
        // layouts callback, in screen order.
        rule.onAllNodesWithText("Clear")[0].performClick()
        rule.onAllNodesWithText("Clear")[1].performClick()
        assertEquals(listOf("unpin KJFK", "recordings", "layouts"), calls)
    }

    @Test
    fun alertChoicesAreStoredAsPrefsStoresThem() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = Prefs(context)
        show {
            // The screen reads the alert settings from Prefs and writes them back through
            // updateAlerts, so each click goes through the store.
            val alerts by prefs.alerts.collectAsState()
            AlertsScreen(alerts, listOf(jfk), emptyList(), true, {}, prefs::updateAlerts, {}, {}, false, {})
        }
        // Clicking this option turns sq7700 off, so it is on in the defaults.
        rule.onNodeWithText("General emergency").performClick()
        scrollTo("Pinned airports")
        rule.onNodeWithText("Pinned airports").performClick()
        scrollTo("25 nm")
        rule.onNodeWithText("25 nm").performClick()
        // Lets the last click finish before a fresh Prefs reads the stored values.
        rule.waitForIdle()
        // Every field not named in the expected value must still equal its default.
        assertEquals(AlertSettings(sq7700 = false, scope = AlertScope.PINNED, radiusNm = 25), Prefs(context).alerts.value)
    }

    @Test
    fun alertsPromptForPermissionAndListTheLog() {
        val calls = mutableListOf<String>()
        val event = AlertEvent(1_700_000_000_000, "emergency", "UAL12 squawking 7700", "General emergency near KJFK", "a1b2c3", "KJFK")
        show {
            AlertsScreen(AlertSettings(), emptyList(), listOf(event), false, { calls += "permission" }, {},
                { calls += "clear" }, { calls += "check" }, false, {})
        }
        // With the fourth argument false, the notifications-off prompt is shown and its Allow
        // button calls the permission callback.
        rule.onNodeWithText("Notifications are off").assertIsDisplayed()
        rule.onNodeWithText("Allow").performClick()
        scrollTo("UAL12 squawking 7700")
        rule.onNodeWithText("UAL12 squawking 7700").assertIsDisplayed()
        rule.onNodeWithText("Check now").performClick()
        rule.onNodeWithText("Clear").performClick()
        // The callbacks fire in the order of the clicks: permission, check, then clear.
        assertEquals(listOf("permission", "check", "clear"), calls)
    }

    @Test
    fun transcriptShowsTheSourceAndListens() {
        var listened = 0
        // The text passed in is displayed, and the Listen on LiveATC button calls the first
        // callback once.
        show { TranscriptScreen(jfk, "None yet", { listened++ }, {}) }
        rule.onNodeWithText("None yet").assertIsDisplayed()
        rule.onNodeWithText("Listen on LiveATC").performClick()
        assertEquals(1, listened)
    }
}
