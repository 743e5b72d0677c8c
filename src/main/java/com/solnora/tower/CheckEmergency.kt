/*
 * Runs the emergency check, turning any thrown exception into a failed Result.
 */
package com.solnora.tower

import com.solnora.tower.alerts.EmergencyCheck

internal suspend fun LiveModel.checkEmergency(): Result<Int> = runCatching { EmergencyCheck.run(app) }
