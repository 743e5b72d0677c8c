/*
 * Checks that FloatingNavBar shows as selected the tab whose index it is given, and that it
 * reports taps through its callback. The selected index lives in the host composable's state. A
 * tap changes the bar only after the callback writes the new index back and the bar recomposes
 * with it.
 */
package com.solnora.tower.ui

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Drives TowerRoot's FloatingNavBar (MainActivityKt.kt) with the same four tabs it passes.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavBarTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun tappingATabSelectsIt() {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // The bar keeps no selection of its own; it reads this state, and the lambda passed
            // below is the only thing that changes it.
            var tab by remember { mutableIntStateOf(0) }
            TowerTheme(false) {
                FloatingNavBar(
                    listOf(
                        BarTab("Map", Sym.mapFill, Sym.map),
                        BarTab("Airports", Sym.localAirportFill, Sym.localAirport),
                        BarTab("Transcript", Sym.subtitlesFill, Sym.subtitles),
                        BarTab("Alerts", Sym.notificationsFill, Sym.notifications),
                    ),
                    tab,
                    { tab = it },
                )
            }
        }
        rule.onNodeWithText("Map").assertIsSelected()
        // Tapping Alerts selects index 3 and deselects Map, so only one tab is selected at a time.
        rule.onNodeWithText("Alerts").performClick()
        rule.onNodeWithText("Alerts").assertIsSelected()
        rule.onNodeWithText("Map").assertIsNotSelected()
    }
}
