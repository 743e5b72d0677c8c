/*
 * Maps a position to the key computed for the item found there.
 */
package com.solnora.tower.ui

class ItemKeyAt2(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
