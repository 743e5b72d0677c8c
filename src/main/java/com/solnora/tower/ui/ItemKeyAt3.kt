/*
 * Applies key to items[index]; an index outside items throws an exception.
 */
package com.solnora.tower.ui

class ItemKeyAt3(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
