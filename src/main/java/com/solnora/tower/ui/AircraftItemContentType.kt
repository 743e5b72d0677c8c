/*
 * Maps a list index to contentType of the item at that index; an index outside items throws.
 */
package com.solnora.tower.ui

class AircraftItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
