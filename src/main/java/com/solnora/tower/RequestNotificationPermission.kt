/*
 * Asks for the notification permission only on API 33 and later, where it is a runtime permission,
 * and only while notifOk is false.
 */
package com.solnora.tower

import android.Manifest
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState

internal suspend fun requestNotificationPermission(
    notifLauncher: ActivityResultLauncher<String>,
    notifOk: MutableState<Boolean>,
) {
    if (Build.VERSION.SDK_INT >= 33 && !notifOk.value) {
        notifLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}
