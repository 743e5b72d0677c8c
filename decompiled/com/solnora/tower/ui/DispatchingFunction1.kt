/*
 * Wraps one captured value and a kind code as a one-argument function that routes to a fixed
 * handler.
 */
package com.solnora.tower.ui

import R0.w_2
import T.B_2
import T.a0_2
import T.a1_2
import android.os.CancellationSignal
import com.solnora.tower.data.Aircraft
import kotlin.jvm.internal.u_2
import p0.b_2

/** One-argument callback; [kind] selects the handler that receives [arg] and the call's argument. */
@Suppress("UNCHECKED_CAST")
class DispatchingFunction1(val kind: Int, val arg: Any?) : (Any?) -> Any? {
    /**
     * Kinds other than 0–3, including negatives, reach aircraftBarContent; a target of the wrong
     * type throws ClassCastException.
     */
    override fun invoke(target: Any?): Any? = when (kind) {
        0 -> PlainBasemapAction(arg as a1_2, target as b_2)
        1 -> AircraftBarDrag(arg as u_2, target as b_2)
        2 -> ExportScreenProgress(arg as a0_2, target as Float)
        3 -> onDisposeCancel(arg as Array<CancellationSignal?>, target as B_2)
        else -> aircraftBarContent(arg as Aircraft, target as w_2)
    }
}
