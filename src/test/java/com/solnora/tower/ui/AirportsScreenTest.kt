/*
 * Renders AirportsScreen with fixed lists and checks that the pinned, nearby and major-airport
 * sections appear and that taps reach the right callbacks. The screen takes all its data and
 * callbacks as arguments, so the test needs no model or network. The qualifier fixes the window at
 * a phone size.
 */
package com.solnora.tower.ui

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.solnora.tower.data.Airport
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class AirportsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Builds an airport near New York with the given codes and name; every other field is the same
     * for each airport.
     */
    private fun airport(ident: String, iata: String, name: String) =
        Airport(ident, ident, iata, "", name, "New York", "NY", 'L', 40.6, -73.8, 13, true)

    @Test
    fun browsingListsShowSectionsAndCallBack() {
        val jfk = airport("KJFK", "JFK", "John F Kennedy International Airport")
        val lga = airport("KLGA", "LGA", "LaGuardia Airport")
        val opened = mutableListOf<Airport>()
        val pinned = mutableListOf<Airport>()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            TowerTheme(false) {
                AirportsScreen(
                    "", {}, emptyList(), listOf(jfk), null, listOf(lga), listOf("KJFK"),
                    { opened += it }, { pinned += it }, {}, {},
                )
            }
        }
        rule.onNodeWithText("Pinned").assertExists()
        rule.onNodeWithText("Nearby").assertExists()
        rule.onNodeWithText("Major airports nearby").assertExists()
        // Tapping the LaGuardia row passes LGA to the first recorded callback, and Unpin passes
        // the pinned airport, JFK, to the second.
        rule.onNodeWithText("LaGuardia Airport").performClick()
        rule.onNodeWithText("Unpin").performClick()
        assertEquals(listOf(lga), opened)
        assertEquals(listOf(jfk), pinned)
    }
}
