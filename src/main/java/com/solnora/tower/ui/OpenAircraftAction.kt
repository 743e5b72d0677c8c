/*
 * No-argument action that passes the captured aircraft to onFlight each time it runs.
 */
package com.solnora.tower.ui

import com.solnora.tower.data.Aircraft

internal class OpenAircraftAction(
    private val onFlight: (Aircraft) -> Unit,
    private val aircraft: Aircraft,
) : () -> Unit {
    override operator fun invoke() {
        onFlight.invoke(aircraft)
    }
}
