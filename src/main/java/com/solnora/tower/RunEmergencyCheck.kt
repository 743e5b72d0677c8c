/*
 * Runs the emergency check, ignoring failures, then sets checking to false either way.
 */
package com.solnora.tower

import androidx.compose.runtime.MutableState
import com.solnora.tower.alerts.EmergencyCheck

internal suspend fun runEmergencyCheck(
    app: TowerApp,
    checking: MutableState<Boolean>,
) {
    runCatching { EmergencyCheck.run(app) }
    checking.value = false
}
