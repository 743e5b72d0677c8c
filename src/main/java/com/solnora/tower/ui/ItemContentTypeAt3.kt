/*
 * Looks up the item at index and returns its content type from contentType.
 */
package com.solnora.tower.ui

class ItemContentTypeAt3(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
