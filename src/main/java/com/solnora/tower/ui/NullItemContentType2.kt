/*
 * Returns null for every item, whatever its value.
 */
package com.solnora.tower.ui

object NullItemContentType2 : (Any?) -> Any? {
    override fun invoke(item: Any?): Void? = null
}
