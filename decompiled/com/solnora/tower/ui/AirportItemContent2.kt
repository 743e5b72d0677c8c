/*
 * Builds an airport row in the same steps as AirportItemContent, but with its own W key and the
 * AirportOpenClick2 and AirportPinClick2 types. An index outside items makes items[index] throw
 * before W is called. A row whose ident is in pinnedIds is passed pinned = true.
 */
package com.solnora.tower.ui

import T.k_2
import com.solnora.tower.data.Airport

class AirportItemContent2(
    private val items: List<Airport>,
    private val pinnedIds: List<String>,
    private val onOpen: (Airport) -> Unit,
    private val onPin: (Airport) -> Unit,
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
        // 0x20 or 0x10 from d.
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
        val airport = items[index]
        composerImpl.W(-1363611514)
        val pinned = airport.ident in pinnedIds
        val openChanged = composerImpl.f(onOpen) or composerImpl.f(airport)
        var openClick = composerImpl.L()
        // A fresh AirportOpenClick2 replaces the L() value only when f flags onOpen or the
        // airport, or when that value is T.j_2.a.
        if (openChanged || openClick === T.j_2.a) {
            openClick = AirportOpenClick2(onOpen, airport)
            composerImpl.g0(openClick)
        }
        val pinChanged = composerImpl.f(onPin) or composerImpl.f(airport)
        var pinClick = composerImpl.L()
        if (pinChanged || pinClick === T.j_2.a) {
            pinClick = AirportPinClick2(onPin, airport)
            composerImpl.g0(pinClick)
        }
        @Suppress("UNCHECKED_CAST")
        AirportRow(airport, pinned, null, openClick as () -> Unit, pinClick as () -> Unit, composer, 0x180, 0x0)
        composerImpl.p(false)
    }
}
