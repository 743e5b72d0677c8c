/*
 * Runs the emergency check as a periodic WorkManager job. schedule either cancels the named job or
 * enqueues a 15-minute request that needs a network connection.
 */
package com.solnora.tower.alerts

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/** Periodic background emergency poll, scheduled every 15 minutes. */
class AlertWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result = try {
        EmergencyCheck.run(applicationContext)
        Result.success()
    } catch (e: Throwable) {
        // Any failure thrown by the check asks WorkManager to rerun later instead of ending the
        // run.
        Result.retry()
    }

    companion object {
        private const val NAME = "tower-emergency-check"

        fun schedule(ctx: Context, enabled: Boolean) {
            val wm = WorkManager.getInstance(ctx)
            if (!enabled) { wm.cancelUniqueWork(NAME); return }
            val req = PeriodicWorkRequestBuilder<AlertWorker>(15, TimeUnit.MINUTES)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            // UPDATE keeps a job already scheduled under this name and updates its request, so
            // calling this on every app start adds no duplicate.
            wm.enqueueUniquePeriodicWork(NAME, ExistingPeriodicWorkPolicy.UPDATE, req)
        }
    }
}
