/*
 * Builds the row for the aircraft at an index. Unless it calls R() and returns, it runs between
 * W(...) and p(false) and hands FlightRow an AircraftFlightClick, either new or the one from L().
 */
package com.solnora.tower.ui

import T.k_2
import com.solnora.tower.data.Aircraft

class AircraftItemContent(
    private val items: List<Aircraft>,
    private val onFlight: (Aircraft) -> Unit,
) : (x.c_2, Int, k_2, Int) -> Unit {
    override fun invoke(
        scope: x.c_2,
        index: Int,
        composer: k_2,
        changed: Int,
    ) {
        val composerImpl = composer as T.I_2
        var changed = changed
        // These bits are filled only when unset: 0x4 if f(scope) is true, else 0x2. The index gets
        // 0x20 or 0x10 from d in the same way.
        if ((changed and 0x6) == 0) {
            changed =
                changed or if (composerImpl.f(scope)) 0x4 else 0x2
        }
        if ((changed and 0x30) == 0) {
            changed =
                changed or if (composerImpl.d(index)) 0x20 else 0x10
        }
        // Skip the row when its inputs are unchanged and the composer allows skipping.
        if (!composerImpl.O(changed and 0x1, (changed and 0x93) != 0x92)) {
            composerImpl.R()
            return
        }
        val aircraft = items[index]
        composerImpl.W(1884435534)
        val flightChanged = composerImpl.f(onFlight) or composerImpl.f(aircraft)
        var flightClick = composerImpl.L()
        // A new click is built and given to g0 only if f reports onFlight or the aircraft, or if
        // L() returned T.j_2.a.
        if (flightChanged || flightClick === T.j_2.a) {
            flightClick = AircraftFlightClick(onFlight, aircraft)
            composerImpl.g0(flightClick)
        }
        @Suppress("UNCHECKED_CAST")
        FlightRow(aircraft, flightClick as () -> Unit, composer, 0x0)
        composerImpl.p(false)
    }
}
