/*
 * Holds app-wide objects, each built on first access and then reused, and any Context reaches them
 * through get. The radar model shares this ADS-B client and the airport and layout repositories.
 * At start-up, notification channels are set up, then the emergency-check job is scheduled or
 * cancelled from the saved alert settings.
 */
package com.solnora.tower

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.solnora.tower.alerts.AlertSettings
import com.solnora.tower.alerts.AlertWorker
import com.solnora.tower.alerts.Notifier
import com.solnora.tower.audio.AudioSource
import com.solnora.tower.audio.NoAudioSource
import com.solnora.tower.data.AdsbClient
import com.solnora.tower.data.AirportRepository
import com.solnora.tower.data.LayoutRepository
import com.solnora.tower.data.Prefs
import com.solnora.tower.data.TrackRecorder
import com.solnora.tower.radar.RadarModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.io.File

class TowerApp : Application(), Configuration.Provider {
    val prefs by lazy { Prefs(this) }
    val airports by lazy { AirportRepository(this) }
    val layouts by lazy { LayoutRepository(this) }
    val adsb by lazy { AdsbClient() }
    val recorder by lazy { TrackRecorder(File(filesDir, "rec")) }
    /**
     * SupervisorJob keeps one failed radar coroutine from cancelling the others; Main.immediate
     * runs work at once when the caller is already on the main thread.
     */
    val radar by lazy { RadarModel(this, adsb, airports, layouts, CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)) }
    val audio: AudioSource = NoAudioSource

    /** WorkManager starts on demand with this configuration (no start-up provider runs). */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        Notifier.channels(this)
        // Schedules only if some squawk flag is on; with all three off, codes is empty and the job
        // is cancelled.
        AlertWorker.schedule(this, prefs.alerts.value.codes.isNotEmpty())
    }

    companion object {
        fun get(context: Context): TowerApp = context.applicationContext as TowerApp
    }
}
