/*
 * Keeps the active basemap: failures of the current source rotate to the next one, probe results
 * switch to the first source that answered, and probes try source 0 first once ten minutes have
 * passed since a switch.
 */
package com.solnora.tower.map

class BasemapPicker(
    val sources: List<BasemapSource> = BasemapSources.ALL,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    @Volatile var index = 0
        private set
    private fun use(i: Int): Boolean {
        if (i == index) return false
        index = i
        since = clock()
        return true
    }

    @Volatile private var fails = 0
    @Volatile private var since = 0L
    val current: BasemapSource get() = sources[index]

    fun failed(name: String): Boolean {
        // Failures reported for any source other than the current one are ignored.
        if (current.name != name) return false
        fails++
        if (fails >= sources.size) return false
        return use((index + 1) % sources.size)
    }

    fun loaded() {
        fails = 0
    }

    fun probeOrder(): List<Int> {
        val start = if (index != 0 && clock() - since >= RETRY_PRIMARY_MS) 0 else index
        return listOf(start) + sources.indices.filter { it != start }
    }

    fun probed(results: List<Pair<Int, Boolean>>): Boolean {
        val okIndex = results.firstOrNull { it.second }?.first ?: return false
        fails = 0
        return use(okIndex)
    }

    companion object {
        const val RETRY_PRIMARY_MS = 10 * 60_000L
    }
}
