/*
 * Returns key applied to items[index]; with an empty list every index throws.
 */
package com.solnora.tower.ui

class AirportsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
