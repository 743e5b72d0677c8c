/*
 * Tests the replay and export screens and the clip frame drawer on short two-point tracks around
 * KJFK. Aircraft are found in captured screens and bitmaps by the palette's ground colour, so
 * positions are measured in pixels. Replay is driven through ReplayClock, the Play button and the
 * slider's progress action. Export runs against a provider registered under the media authority
 * and a shadow video encoder that records its configuration. The export stops when the shadow
 * cannot supply an input surface.
 */
package com.solnora.tower.ui

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaCrypto
import android.media.MediaFormat
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.Surface
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import com.solnora.tower.data.Airport
import com.solnora.tower.data.Track
import com.solnora.tower.data.TrackPoint
import com.solnora.tower.data.UiSettings
import com.solnora.tower.export.Aspect
import com.solnora.tower.export.ClipExporter
import com.solnora.tower.export.ClipSpec
import com.solnora.tower.export.Framing as ClipFraming
import com.solnora.tower.geo.LocalProjection
import com.solnora.tower.map.MapPalette
import com.solnora.tower.map.MapRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaCodec
import java.io.File
import java.nio.ByteBuffer

/** Downloads for the export: each file opened is a fresh temporary file. */
class Downloads : ContentProvider() {
    override fun onCreate() = true
    /**
     * query returns no cursor and getType no type, while delete and update each report one row.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun getType(u: Uri): String? = null
    /**
     * insert appends 1 to the given URI, which gives the caller a URI to open.
     */
    override fun insert(u: Uri, v: ContentValues?): Uri = Uri.withAppendedPath(u, "1")
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 1
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 1
    /**
     * Each open creates a new empty temporary file that is removed when the JVM exits, so nothing
     * written through one open is seen by the next.
     */
    override fun openFile(u: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("clip", ".mp4").apply { deleteOnExit() }, ParcelFileDescriptor.MODE_READ_WRITE)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class, qualifiers = "w411dp-h891dp-xhdpi")
class ReplayScreensTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val jfk = Airport("KJFK", "KJFK", "JFK", "", "John F Kennedy International Airport", "New York", "NY", 'L', 40.64, -73.78, 13, true)
    private val t0 = 1_700_000_000_000L
    // Aircraft on the ground are drawn in the palette's ground colour, which nothing else on the
    // screen uses.
    private val ground = MapPalette(false, 0, 0, 0).ground

    /**
     * Builds a track from `from` at t0 to `to` at t0 + ms on a single heading, with the same flag
     * and 20.0 on both points.
     */
    private fun track(hex: String, callsign: String, from: Pair<Double, Double>, to: Pair<Double, Double>, ms: Long, hdg: Double) =
        Track(hex, callsign, "B738", "").apply {
            addAll(listOf(
                TrackPoint(t0, from.first, from.second, null, true, 20.0, hdg, null),
                TrackPoint(t0 + ms, to.first, to.second, null, true, 20.0, hdg, null),
            ))
        }

    /** Centroids of the ground-coloured pixels above and below their middle row. */
    private fun planes(): List<Pair<Double, Double>> {
        val img = rule.onRoot().captureToImage().asAndroidBitmap()
        val px = ArrayList<Pair<Int, Int>>()
        // Every pixel is scanned, and only exact matches with the ground colour are kept.
        for (y in 0 until img.height) for (x in 0 until img.width) if (img.getPixel(x, y) == ground) px += x to y
        // The split row lies halfway between the topmost and bottommost ground pixels. This
        // separates the two aircraft only while they stay apart vertically and nothing else uses
        // the ground colour. partition puts the upper group first.
        val mid = (px.minOf { it.second } + px.maxOf { it.second }) / 2
        return px.partition { it.second < mid }.toList().map { part ->
            part.sumOf { it.first }.toDouble() / part.size to part.sumOf { it.second }.toDouble() / part.size
        }
    }

    @Test
    fun replaySeeksPlaysAndLoadsHistory() {
        // One aircraft taxis east in the north of the field, the other south in the east.
        val tracks = mapOf(
            "a1" to track("a1", "AAL1", 40.66 to -73.81, 40.66 to -73.77, 60_000, 90.0),
            "b2" to track("b2", "DAL2", 40.645 to -73.75, 40.615 to -73.75, 60_000, 180.0),
        )
        val clock = ReplayClock()
        var history = 0
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            TowerTheme(false) {
                ReplayScreen(
                    jfk, MapRenderer(LocalProjection(jfk.lat, jfk.lon), null, emptyList()), tracks,
                    UiSettings(showTags = false), MapCamera(), clock, "Loading history 1 of 2…",
                    {}, { history++ }, {},
                )
            }
        }
        rule.waitForIdle()
        // Before playing, the clock stands at the first point of the tracks.
        assertEquals(t0, clock.t)
        // The north aircraft comes first because it is drawn higher on the screen.
        val (north, south) = planes()

        // Play moves the clock on by the elapsed time times the speed (10× by default).
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Play").performClick()
        rule.mainClock.advanceTimeBy(1_000)
        // At 10×, one second should give 10 s of replay; the 5 s to 20 s window allows for frame
        // timing.
        assertTrue(clock.t in t0 + 5_000..t0 + 20_000)
        rule.onNodeWithText("Pause").performClick()
        rule.mainClock.autoAdvance = true

        // Moving the slider to the end moves each aircraft along its track.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(60_000f) }
        rule.waitForIdle()
        assertEquals(t0 + 60_000, clock.t)
        val (north2, south2) = planes()
        // The north aircraft moves east, so its x grows; the south one moves south, so its y
        // grows; each must move by more than 50 px.
        assertTrue("east", north2.first > north.first + 50)
        assertTrue("south", south2.second > south.second + 50)

        rule.onNodeWithText("Loading history 1 of 2…").assertExists()
        rule.onNodeWithText("Today's history").performClick()
        assertEquals(1, history)
    }

    @Test
    fun exportRunsWithTheChosenAspectAndResolution() {
        // Robolectric's own media provider refuses video in Downloads, so a plain one stands in;
        // the encoder records the format it is configured with.
        Robolectric.setupContentProvider(Downloads::class.java, "media")
        var format: MediaFormat? = null
        // The codec copies its input to its output unchanged, and keeps the MediaFormat it is
        // configured with in format.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(65_536, 65_536, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(input: ByteBuffer, output: ByteBuffer) { output.put(input) }
            override fun onConfigured(f: MediaFormat, s: Surface?, c: MediaCrypto?, flags: Int) { format = f }
        }))
        val tracks = mapOf("a1" to track("a1", "AAL1", 40.64 to -73.79, 40.64 to -73.77, 2_000, 90.0))
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            TowerTheme(false) {
                ExportScreen(
                    jfk, MapRenderer(LocalProjection(jfk.lat, jfk.lon), null, emptyList()), tracks,
                    UiSettings(), MapCamera(), ReplayClock(), emptyList(), {},
                )
            }
        }
        // performScrollTo brings each control into view before it is clicked.
        rule.onNodeWithText("1:1").performScrollTo().performClick()
        rule.onNodeWithText("720p").performScrollTo().performClick()
        rule.onNodeWithText("Export video").performScrollTo().performClick()
        // The shadow codec has no input surface to draw frames on, so the export stops there.
        val failed = hasText("Export failed: createInputSurface", substring = true)
        // Waits up to 20 s for the error text; configure runs before an input surface is
        // requested, so format is already set by then.
        rule.waitUntil(20_000) { rule.onAllNodes(failed).fetchSemanticsNodes().isNotEmpty() }
        // A 1:1 aspect at 720p gives a 720 by 720 frame.
        assertEquals(720, format!!.getInteger(MediaFormat.KEY_WIDTH))
        assertEquals(720, format!!.getInteger(MediaFormat.KEY_HEIGHT))
    }

    @Test
    fun drawFramePutsATrackAtItsInterpolatedPlace() {
        val proj = LocalProjection(jfk.lat, jfk.lon)
        // 2 km due east in 10 s along the projection's x axis.
        val tr = Track("a1", "AAL1", "B738", "").apply {
            addAll(listOf(
                TrackPoint(t0, jfk.lat, proj.lon(-1_000.0), null, true, 20.0, 90.0, null),
                TrackPoint(t0 + 10_000, jfk.lat, proj.lon(1_000.0), null, true, 20.0, 90.0, null),
            ))
        }
        val bmp = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888)
        val spec = ClipSpec("JFK", "JFK", t0, t0 + 10_000, Aspect.SQUARE, 720, false, false, "")
        // 7200 m across 720 px is 0.1 px/m, so the track runs from x 260 to 460 on row 360.
        ClipExporter.drawFrame(
            Canvas(bmp), 720, 720, t0 + 5_000, spec, ClipFraming(0.0, 0.0, 7_200.0),
            MapRenderer(proj, null, emptyList()), listOf(tr), MapPalette(false, 0, 0, 0), { "" },
        )
        // At t0 + 5000, halfway along the track, the aircraft is at x 0 m, which is the centre
        // pixel 360.
        assertEquals(ground, bmp.getPixel(360, 360))
        // Pixels 2 px inside the track's ends at 260 and 460 are not ground-coloured, so the
        // aircraft is drawn only at its interpolated place.
        assertNotEquals(ground, bmp.getPixel(262, 360))
        assertNotEquals(ground, bmp.getPixel(458, 360))
    }
}
