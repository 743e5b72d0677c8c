/*
 * Turns a position into the key of the item stored there.
 */
package com.solnora.tower.ui

class ItemKeyAt4(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
