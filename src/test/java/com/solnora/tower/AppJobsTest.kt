/*
 * Drives MainActivity end to end under Robolectric, on a fixed 411x891 dp screen, against the
 * local stub server. The tests cover the map, replay, settings, the alert check, airport and
 * flight search, nearby search and launch intents. Each test finds controls by their visible text
 * and waits with waitUntil, often idling the main looper inside the condition so posted work keeps
 * running while it polls. Results are checked both on screen and in the app's own objects, such as
 * prefs, recorder, layouts and radar. The server address must be set before the activity starts.
 */
package com.solnora.tower

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.solnora.tower.data.Net
import com.solnora.tower.data.Prefs
import com.solnora.tower.data.Replay
import com.solnora.tower.data.ThemeMode
import com.solnora.tower.radar.MapMode
import com.solnora.tower.radar.SheetMode
import com.solnora.tower.stubs.Sky
import com.solnora.tower.stubs.StubServer
import com.solnora.tower.ui.Fmt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The app's jobs from its start: MainActivity against the local stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppJobsTest {
    /**
     * Runs before the rule field below is initialised, so the property is set before MainActivity
     * is created.
     */
    init { System.setProperty(Net.SERVER_PROPERTY, StubServer.start()) }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter rather than a stored value, because rule.activity is only available once the rule
     * has launched the activity.
     */
    private val app get() = TowerApp.get(rule.activity)

    /**
     * Waits up to 20 s for any node showing the text. With substring set to true, the text need
     * only appear inside a node's text.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun startShowsKjfkMapWithTrafficAndLayout() {
        // the radar first, then the airport map through the mode toggle
        waitFor("JFK · John F Kennedy International Airport")
        rule.onNodeWithText("Airport").performClick()
        waitFor("John F Kennedy International Airport")
        waitFor(" flying · ", substring = true)
        val kjfk = app.airports.get("KJFK")!!
        // Idling the looper inside the condition lets the layout load's posted work finish while
        // waitUntil polls. local stays null until the layout is available.
        rule.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); app.layouts.local(kjfk) != null }
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Loading JFK map").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Showing runways", substring = true).assertDoesNotExist()
        assertEquals(4, app.layouts.local(kjfk)!!.runways.size)
    }

    @Test
    fun replayShowsTheRecordedTracks() {
        rule.onNodeWithText("Airport").performClick()
        waitFor(" flying · ", substring = true)
        rule.onNodeWithText("Replay").performClick()
        // the screen shows the model's tracks once the recorded ones are loaded into it
        rule.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            rule.onAllNodesWithText(" aircraft recorded", true).fetchSemanticsNodes().isNotEmpty() &&
                rule.onAllNodesWithText("JFK · 0 aircraft recorded").fetchSemanticsNodes().isEmpty()
        }
        assertTrue(app.recorder.load("KJFK").isNotEmpty())
        rule.onNodeWithText("JFK · 0 aircraft recorded").assertDoesNotExist()
        // a second airport replays its own range (recorded at least a second later, as the label shows seconds)
        Thread.sleep(1_000)
        rule.onNodeWithText("Back").performClick()
        // the airport map polls 5 nm around LaGuardia: the stand-in's sky moves DAL2010 onto its short final
        val dal = Sky.aircraft.first { it.flight == "DAL2010" }
        val now = System.currentTimeMillis()
        // The same second-by-second search as in the go-around test, but keyed on position: it
        // picks the first offset where DAL2010 is descending and less than 3 nm from 40.7772,
        // -73.8726, measured by Sky.distNm.
        StubServer.aheadMs = (0 until dal.lapSec.toInt()).map { it * 1000L }
            .first { dal.at(now + it).let { s -> s.rate < 0 && Sky.distNm(s.lat, s.lon, 40.7772, -73.8726) < 3 } }
        rule.onNodeWithText("Airports").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("LGA")
        waitFor("LaGuardia Airport")
        rule.onNodeWithText("LaGuardia Airport").performClick()
        rule.onNodeWithText("Open map").performClick()
        // Each poll advances fake time by 1 s until the recorder holds KLGA tracks. load returns a
        // map whose values Replay.span reads below, and !! requires a non-null span.
        rule.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); app.recorder.load("KLGA").isNotEmpty() }
        rule.onNodeWithText("Replay").performClick()
        val lga = Replay.span(app.recorder.load("KLGA").values)!!
        // Integer division turns the span's ends into whole seconds, and every second in that
        // range is tried through Fmt.time. For example, a span from 12,000,500 to 12,003,200 ms
        // checks seconds 12000 to 12003. Finding any one of them on screen passes the wait.
        rule.waitUntil(20_000) { (lga.first / 1000..lga.second / 1000).any { rule.onAllNodesWithText(Fmt.time(it * 1000)).fetchSemanticsNodes().isNotEmpty() } }
        // Resets the sky offset for the tests that follow.
        StubServer.aheadMs = 0
    }

    @Test
    fun settingsChangesPersistInPrefs() {
        rule.onNodeWithText("Airport").performClick()
        // Waits until both the recorder and the layout cache report stored bytes, so the storage
        // rows in settings have something to clear.
        rule.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); app.recorder.bytes() > 0 && app.layouts.cacheBytes() > 0 }
        rule.onNodeWithText("Alerts").performClick()
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Dark").performClick()
        rule.waitForIdle()
        // A new Prefs over the same context is used, so the check reads what was saved rather than
        // the app's own prefs object.
        assertEquals(ThemeMode.DARK, Prefs(app).ui.value.theme)
        // Clear shows the size left on disk
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Recorded tracks"))
        // The first Clear node is clicked through its semantics action, which runs even if the
        // node is not fully on screen.
        rule.onAllNodesWithText("Clear")[0].performSemanticsAction(SemanticsActions.OnClick)
        // After clearing, the label must match the recorder's remaining size as formatted by
        // Fmt.bytes, which need not be zero.
        rule.onNodeWithText(Fmt.bytes(app.recorder.bytes())).assertExists()
    }

    @Test
    fun checkNowPostsTheEmergencyAndLogsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        rule.onNodeWithText("Alerts").performClick()
        // No notification may exist before the manual check runs.
        assertEquals(0, nm.allNotifications.size)
        // The button sits under the floating nav bar until scrolled; its action runs directly.
        rule.onNodeWithText("Check now").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(20_000) { nm.allNotifications.isNotEmpty() }
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("AAL1776 squawking 7700", substring = true))
        assertTrue(nm.allNotifications.single().extras.getString(Notification.EXTRA_TITLE)!!.startsWith("AAL1776 squawking 7700"))
        // The log holds exactly one entry, and its kind is emergency.
        assertEquals(listOf("emergency"), app.prefs.log.value.map { it.kind })
    }

    @Test
    fun airportSearchOpensDetailWithFrequenciesAndRunwaysAndPins() {
        rule.onNodeWithText("Airports").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("LGA")
        waitFor("LaGuardia Airport")
        rule.onNodeWithText("LaGuardia Airport").performClick()
        waitFor("LA GUARDIA TWR", substring = true)
        waitFor("04/22")
        rule.onNodeWithText("Pin").performClick()
        waitFor("Pinned")
        // The pinned list holds only KLGA, so the one tap added exactly one pin.
        assertEquals(listOf("KLGA"), app.prefs.ui.value.pinned)
    }

    @Test
    fun flightSearchShowsTheChosenFlightSelectedOnTheRadar() {
        rule.onNodeWithText("Airport").performClick()
        rule.onNodeWithText("Airports").performClick()
        // AAL1234 flies near Chicago, outside the traffic around JFK
        rule.onNode(hasSetTextAction()).performTextInput("AAL1234")
        waitFor("AAL1234 · N956NN")
        rule.onNodeWithText("AAL1234 · N956NN").performClick()
        waitFor("DFW")
        assertEquals(MapMode.RADAR, app.radar.mode.value)
        assertEquals("a7c9e4", app.radar.selected.value)
        // its marker is placed: a tap on it keeps its sheet open, where a tap on empty map minimises it
        val radar = app.radar
        // Passes only when the camera value read before waitForIdle equals the one read after it,
        // meaning the camera has stopped changing.
        rule.waitUntil(20_000) { val c = radar.cam.value; rule.waitForIdle(); c == radar.cam.value }
        val at = radar.selectedPosition(radar.now())!!
        // Taps the node tagged radar at the offset that the camera's sx and sy give for the
        // selected aircraft's lon and lat. The sheet staying EXPANDED afterwards shows that the
        // tap landed on the marker.
        rule.onNodeWithTag("radar").performTouchInput { click(Offset(radar.cam.value!!.sx(at.lon), radar.cam.value!!.sy(at.lat))) }
        rule.waitForIdle()
        assertEquals(SheetMode.EXPANDED, radar.sheet.value)
    }

    @Test
    fun nearbyListsTheAirportsNearestTheLastKnownLocation() {
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = rule.activity.getSystemService(LocationManager::class.java)
        // The shadow LocationManager returns this fix as the network provider's last known
        // location. Coarse location is granted just above so the app may read it.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 40.78; longitude = -73.97; time = System.currentTimeMillis()
        })
        rule.onNodeWithText("Airports").performClick()
        rule.onNodeWithText("Use my location").performClick()
        // and combines the matchers on a single node, so the row must show both the airport name
        // and a distance in nm.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("LaGuardia Airport") and hasText(" nm", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Teterboro Airport") and hasText(" nm", substring = true)).assertExists()
    }
}

/** The "airport" extra, at launch and in a later intent, opens that airport on the map. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DeepLinkTest {
    /**
     * An empty rule is used because the activity is built below by Robolectric with a chosen
     * intent, rather than launched by the rule.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun airportExtraOpensThatAirport() {
        System.setProperty(Net.SERVER_PROPERTY, StubServer.start())
        val app = ApplicationProvider.getApplicationContext<TowerApp>()
        // Puts the shared radar state into airport mode before the activity is created.
        app.radar.setMode(MapMode.AIRPORT)
        val launch = Intent(app, MainActivity::class.java).putExtra("airport", "KLGA")
        // setup takes the activity through creation to resume with a launch intent whose airport
        // extra is KLGA.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("LaGuardia Airport").fetchSemanticsNodes().isNotEmpty() }
        // Delivers a second intent to the already-running activity, as a new intent would arrive
        // on a live activity.
        activity.newIntent(Intent(app, MainActivity::class.java).putExtra("airport", "KBOS"))
        rule.waitUntil(20_000) { rule.onAllNodesWithText("General Edward Lawrence Logan International Airport").fetchSemanticsNodes().isNotEmpty() }
        // The airport opened by the later intent is the one stored in prefs.
        assertEquals("KBOS", app.prefs.ui.value.airport)
    }
}
