/*
 * Looks up the item at an index and returns contentType applied to it.
 */
package com.solnora.tower.ui

class AirportsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
