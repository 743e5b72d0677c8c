/*
 * Returns contentType applied to the item at index; out-of-range index throws.
 */
package com.solnora.tower.ui

class ItemContentTypeAt2(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
