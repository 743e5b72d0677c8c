/*
 * Checks that alert notifications are posted and logged, once from the running app and once from
 * the background worker, against the local stub server. Both tests point Net at the server through
 * a system property and grant POST_NOTIFICATIONS. They then read the posted titles through
 * Robolectric's notification shadow and check the app's prefs log. The go-around test shifts the
 * server's sky with StubServer.aheadMs, a value held on that object, so it must reset the offset
 * to 0 when it ends.
 */
package com.solnora.tower

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.solnora.tower.alerts.AlertWorker
import com.solnora.tower.data.Net
import com.solnora.tower.radar.MapMode
import com.solnora.tower.stubs.Sky
import com.solnora.tower.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Collects the title extra of every notification the shadow NotificationManager has recorded. A
 * notification without a title yields an empty string, so the startsWith checks simply fail rather
 * than throw.
 */
private fun titles(app: TowerApp) = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    .map { it.extras.getString(Notification.EXTRA_TITLE).orEmpty() }

/** Go-around alerts at a pinned airport while the app is open. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GoAroundAlertTest {
    private val app = ApplicationProvider.getApplicationContext<TowerApp>()

    /**
     * Property initialisers and init blocks run in declaration order, before the rule below is
     * created. So the server address, permission, airport mode and pin are in place before the
     * activity launches.
     */
    init {
        System.setProperty(Net.SERVER_PROPERTY, StubServer.start())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.radar.setMode(MapMode.AIRPORT)
        app.prefs.togglePin("KJFK")
        // The stand-in's sky starts with EDV5079 low on the final for 31R, descending.
        val edv = Sky.aircraft.first { it.flight == "EDV5079" }
        val now = System.currentTimeMillis()
        // Scans one lap of the aircraft's track, one second at a time, for the first offset where
        // it is descending with an altitude from 560 to 660. For example, if that first holds 37 s
        // from now, aheadMs becomes [0, 1000, …] filtered to 37000. If no second in the lap
        // matches, first throws.
        StubServer.aheadMs = (0 until edv.lapSec.toInt()).map { it * 1000L }
            .first { edv.at(now + it).let { s -> s.rate < 0 && s.alt in 560..660 } }
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun goAroundAtPinnedAirportPostsItsNotification() {
        try {
            // Each step moves the sky 20 s on and lets the live poll run again.
            for (step in 0 until 12) {
                // runCatching turns waitUntil's timeout into a failed Result, so the loop can move
                // the sky on instead of ending the test.
                val posted = runCatching { rule.waitUntil(4_000) { titles(app).any { it.startsWith("Go-around at JFK: EDV5079") } } }
                if (posted.isSuccess) break
                StubServer.aheadMs += 20_000
                // Advances Robolectric's main looper by 8 s of fake time, so that delayed tasks
                // posted by the app can run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
            }
            assertTrue(titles(app).toString(), titles(app).any { it.startsWith("Go-around at JFK: EDV5079") })
            assertTrue(app.prefs.log.value.any { it.title.startsWith("Go-around at JFK: EDV5079") })
        } finally {
            // Runs even when an assertion fails, because the offset lives on the server object and
            // would otherwise shift the sky for every later test.
            StubServer.aheadMs = 0
        }
    }
}

/** The background check: AlertWorker.doWork runs EmergencyCheck and notifies the stand-in's 7700. */
@RunWith(RobolectricTestRunner::class)
class AlertWorkerTest {
    @Test
    fun workerPostsAndLogsTheEmergency() {
        System.setProperty(Net.SERVER_PROPERTY, StubServer.start())
        val app = ApplicationProvider.getApplicationContext<TowerApp>()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Builds the worker parameters by hand, so doWork can be called directly without
        // WorkManager scheduling it. The two lambdas fill the progress and foreground updater
        // slots, and error makes any call to them fail the test.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            Executors.newSingleThreadExecutor(), Dispatchers.Default, WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
            app.workManagerConfiguration.workerFactory, { _, _, _ -> error("unused") }, { _, _, _ -> error("unused") })
        // runBlocking drives the suspending doWork to completion on the test thread, so the
        // notification and log checks below see its effects.
        assertEquals(ListenableWorker.Result.success(), runBlocking { AlertWorker(app, params).doWork() })
        assertTrue(titles(app).toString(), titles(app).any { it.startsWith("AAL1776 squawking 7700") })
        assertTrue(app.prefs.log.value.any { it.title.startsWith("AAL1776 squawking 7700") })
    }
}
