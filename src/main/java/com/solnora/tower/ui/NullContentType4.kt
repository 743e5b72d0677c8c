/*
 * Returns null for each item, so all items share one type.
 */
package com.solnora.tower.ui

object NullContentType4 : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Nothing? = null
}
