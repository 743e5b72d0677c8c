/*
 * Runs RadarScreen over the app's RadarModel, with StubServer set as the server and KJFK as the
 * airport. start makes the model visible, composes the screen and waits for the first traffic
 * update; stop hides the model again. The tests drive the screen by touch, by the back dispatcher
 * and by model events. They read the model's state flows, the screen's nodes and captured pixels,
 * which is why graphics run in native mode. Location comes from Robolectric's shadow
 * LocationManager.
 */
package com.solnora.tower.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.solnora.tower.TowerApp
import com.solnora.tower.data.Airport
import com.solnora.tower.data.Net
import com.solnora.tower.data.UiSettings
import com.solnora.tower.radar.MapMode
import com.solnora.tower.radar.RadarModel
import com.solnora.tower.radar.ShareText
import com.solnora.tower.radar.SheetEvent
import com.solnora.tower.radar.SheetMode
import com.solnora.tower.stubs.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// The radar screen over the real RadarModel, fed by the local stand-in server around KJFK.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w600dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RadarScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val jfk = Airport("KJFK", "KJFK", "JFK", "", "John F Kennedy International Airport", "New York", "NY", 'L', 40.6398, -73.7789, 13, true)
    private lateinit var model: RadarModel
    private lateinit var activity: ComponentActivity
    /**
     * The mode the screen last reported through its mode callback; it stays null until the toggle
     * is used.
     */
    private var mode: MapMode? = null

    @Before
    fun start() {
        System.setProperty(Net.SERVER_PROPERTY, StubServer.start())
        model = TowerApp.get(ApplicationProvider.getApplicationContext()).radar
        model.setVisible(true)
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { TowerTheme(false) { RadarScreen(model, jfk, UiSettings(), false, {}, {}, { mode = it }) } }
        // Blocks for up to 20 s until traffic has been fetched at least once, which is when
        // updatedAt becomes non-zero.
        until(20_000) { model.traffic.value.updatedAt > 0 }
    }

    @After
    fun stop() = model.setVisible(false)

    // Under Robolectric the main looper (layout, location callbacks) runs only when idled.
    private fun until(ms: Long, condition: () -> Boolean) =
        rule.waitUntil(ms) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /**
     * True when any node carries the text; unlike onNodeWithText it does not fail when there is
     * none, so it can be polled inside until.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun showsTrafficInViewAndTheSheetFollowsTheMachine() {
        // The status line counts the aircraft inside the camera's view.
        until(5_000) {
            val cam = model.cam.value!!
            // Only aircraft inside the camera's view are counted, so the expected text is rebuilt
            // from the current camera on each poll.
            val n = model.traffic.value.aircraft.count { cam.visible(it.a.lat, it.a.lon) }
            n >= 3 && shown("$n on the map · just now")
        }

        // Tapping DAL1123 where it is drawn selects it; the sheet shows callsign, route and type.
        val dal = model.traffic.value.aircraft.first { it.a.hex == "a0f1c3" }.a
        val cam = model.cam.value!!
        // cam.sx and cam.sy map the aircraft's position to screen pixels, so the click lands where
        // the aircraft is drawn.
        rule.onNodeWithTag("radar").performTouchInput { click(Offset(cam.sx(dal.lon), cam.sy(dal.lat))) }
        until(5_000) { model.selected.value == "a0f1c3" }
        rule.onNodeWithText("DAL1123").assertExists()
        // The route arrives after the selection; ATL appears once it has loaded.
        until(10_000) { shown("ATL") }
        rule.onNodeWithText("JFK").assertExists()
        rule.onNodeWithText("A321").assertExists()
        rule.onNodeWithText("Airliner").assertExists()
        // The selected plane and its track are drawn in the selection colour, found nowhere else.
        until(10_000) { model.detail.value!!.trail.size > 1 }
        val map = rule.onNodeWithTag("radar").captureToImage().toPixelMap()
        val selectedColour = LightColors.tertiary
        // More than 20 pixels must exactly match the light theme's tertiary colour.
        assertTrue((0 until map.width).sumOf { x -> (0 until map.height).count { y -> map[x, y] == selectedColour } } > 20)

        // Share sends ShareText's line for the plane on screen.
        model.setVisible(false)
        rule.waitForIdle()
        rule.onNodeWithContentDescription("Share").performClick()
        // The share starts a chooser, and the send intent travels inside it under EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val a = model.selLive.value!!.aircraft
        val d = model.detail.value!!
        // The expected text comes from ShareText, given the live aircraft, the loaded route and
        // type name, and the altitude and speed formatted with the default settings.
        assertEquals(ShareText.text(a, d.route, d.typeName, Fmt.alt(a.altFt, UiSettings().alt), Fmt.speed(a.gsKt, UiSettings().speed)), sent.getStringExtra(Intent.EXTRA_TEXT))

        // Minimise, expand, back twice (minimise, then close), and close.
        rule.onNodeWithContentDescription("Minimize").performClick()
        assertEquals(SheetMode.MINIMIZED, model.sheet.value)
        rule.onNodeWithContentDescription("Open details").performClick()
        assertEquals(SheetMode.EXPANDED, model.sheet.value)
        // Back goes through the activity's dispatcher: the first press minimises the sheet, and
        // the second closes it and clears the selection.
        activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForIdle()
        assertEquals(SheetMode.MINIMIZED, model.sheet.value)
        activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForIdle()
        assertNull(model.selected.value)
        assertEquals(SheetMode.CLOSED, model.sheet.value)
        // Selecting through the model reopens the sheet, so that the Close button can be tested.
        model.sheetEvent(SheetEvent.Select("a0f1c3"))
        rule.waitForIdle()
        rule.onNodeWithContentDescription("Close").performClick()
        assertNull(model.selected.value)
        assertEquals(SheetMode.CLOSED, model.sheet.value)

        // The mode toggle reports the other mode.
        rule.onNodeWithText("Airport").performClick()
        assertEquals(MapMode.AIRPORT, mode)
    }

    @Test
    fun locatingOpensTheOverheadList() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Coarse-location permission, location services and the network provider are all enabled
        // before Locate me is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)

        rule.onNodeWithContentDescription("Locate me").performClick()
        // The fix is simulated after the tap; until idles the main looper, which lets the location
        // callback run.
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = jfk.lat
            longitude = jfk.lon
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        until(10_000) { model.overhead.value.list.isNotEmpty() }
        rule.onNodeWithText("Overhead").assertExists()
        // The model's own position follows the simulated fix.
        assertEquals(jfk.lat, model.me.value!!.lat, 1e-9)

        // A row selects its plane.
        val first = model.overhead.value.list.first().first
        until(5_000) { shown(first.label) }
        // Each row shows the aircraft's label; tapping it selects that hex, and the overhead list
        // stays open.
        rule.onNodeWithText(first.label).performClick()
        until(5_000) { model.selected.value == first.hex }
        assertTrue(model.overhead.value.open)
    }
}
