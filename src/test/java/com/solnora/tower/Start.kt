/*
 * Walks the running app screen by screen the way a user would, saving a PNG of each screen and
 * printing the texts it shows. The init block runs before the compose rule launches MainActivity,
 * so the server address, the two permissions and a last known location in New York are set when
 * the activity starts. Each step waits for a text that shows its data has arrived, then calls
 * shot, which waits for idle, captures the root and dumps every node's text. The order matters:
 * later steps reuse the search field, the chosen airport and the alert log left by earlier ones.
 */
package com.solnora.tower

import android.Manifest
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.solnora.tower.data.Net
import com.solnora.tower.stubs.StubServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README "Start"): the app under Robolectric against the local stand-in server,
 * each tab and overlay opened in turn, a screenshot of each in target/screens/<name>.png and the
 * texts each shows printed. Not part of `mvn test`; run with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class Start {
    /**
     * Initializers run in declaration order, so this block runs before the rule property below is
     * created and the activity sees this setup.
     */
    init {
        System.setProperty(Net.SERVER_PROPERTY, StubServer.start())
        val app = ApplicationProvider.getApplicationContext<TowerApp>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        // The fix is stamped with the current time and placed at New York coordinates, under the
        // network provider.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 40.7128; longitude = -74.006; time = System.currentTimeMillis() })
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Waits up to 30 seconds for at least one node whose text matches exactly, or contains the
     * text when substring is true.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(30_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Waiting for idle first means the capture shows a settled frame; PNG is lossless, so the
     * quality argument of 100 has no effect.
     */
    private fun shot(name: String) {
        rule.waitForIdle()
        val dir = File("target/screens").apply { mkdirs() }
        File(dir, "$name.png").outputStream().use {
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Matches every node and keeps only those carrying a Text property, so the printed lines
        // follow the order of the semantics tree.
        val texts = rule.onAllNodes(SemanticsMatcher("any") { true }).fetchSemanticsNodes()
            .flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
        println("== $name (target/screens/$name.png)\n" + texts.joinToString("\n") { "   $it" })
    }

    @Test
    fun start() {
        waitFor("JFK · John F Kennedy International Airport")
        rule.onNodeWithText("Airport").performClick()
        waitFor(" flying · ", substring = true)
        // The loading label has to disappear, which shows the map layout is in place before the
        // screenshot.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("Loading JFK map").fetchSemanticsNodes().isEmpty() }
        shot("map-airport")

        rule.onNodeWithText("Airports").performClick()
        // Searching by callsign finds the flight, and picking it opens the aircraft detail, which
        // is recognised by its Altitude label.
        rule.onNode(hasSetTextAction()).performTextInput("AAL1234")
        waitFor("AAL1234 · N956NN")
        rule.onNodeWithText("AAL1234 · N956NN").performClick()
        waitFor("Altitude")
        shot("map-radar")

        rule.onNodeWithText("Airports").performClick()
        // Replacement clears the callsign typed earlier; appending would search for both strings
        // together.
        rule.onNode(hasSetTextAction()).performTextReplacement("New York")
        waitFor("LaGuardia Airport")
        shot("airports")
        rule.onNodeWithText("LaGuardia Airport").performClick()
        waitFor("04/22")
        shot("airport-detail")

        rule.onNodeWithText("Transcript").performClick()
        shot("transcript")

        rule.onNodeWithText("Alerts").performClick()
        // The click goes through the semantics action, and the wait reads the app's prefs log
        // until the check has written an entry.
        rule.onNodeWithText("Check now").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(30_000) { TowerApp.get(rule.activity).prefs.log.value.isNotEmpty() }
        shot("alerts")

        rule.onNodeWithText("Settings").performClick()
        shot("settings")

        // Replay is reached again through Map and Airport after leaving settings with Back.
        rule.onNodeWithText("Back").performClick()
        rule.onNodeWithText("Map").performClick()
        rule.onNodeWithText("Airport").performClick()
        rule.onNodeWithText("Replay").performClick()
        // Replay's summary with the recorded count shows that its data has loaded.
        waitFor("aircraft recorded", substring = true)
        shot("replay")
        // The export dialog is recognised by its Export video text.
        rule.onNodeWithText("Export clip").performClick()
        waitFor("Export video")
        shot("export")
    }
}
