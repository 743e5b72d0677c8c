/*
 * Checks that starting the application alone, with no activity, creates exactly the emergency and
 * goaround notification channels and enqueues the unique work named tower-emergency-check.
 */
package com.solnora.tower

import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TowerAppTest {
    @Test
    fun startCreatesChannelsAndSchedulesAlertWorker() {
        val app = ApplicationProvider.getApplicationContext<TowerApp>()
        val nm = app.getSystemService(NotificationManager::class.java)!!
        assertEquals(setOf("emergency", "goaround"), nm.notificationChannels.map { it.id }.toSet())
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("tower-emergency-check").get()
        // A single ENQUEUED entry means the work was scheduled once.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
    }
}
