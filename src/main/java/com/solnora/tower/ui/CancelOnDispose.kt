/*
 * On dispose, cancels any signal held in the first slot of the shared one-slot array and empties
 * that slot.
 */
package com.solnora.tower.ui

import android.os.CancellationSignal
import androidx.compose.runtime.DisposableEffectResult

class CancelOnDispose(private val locReq: Array<CancellationSignal?>) : DisposableEffectResult {
    override fun dispose() {
        locReq[0]?.cancel()
        locReq[0] = null
    }
}
