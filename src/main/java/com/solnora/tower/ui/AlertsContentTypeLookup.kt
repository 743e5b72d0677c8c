/*
 * Turns a list position into the content type of the item there.
 */
package com.solnora.tower.ui

class AlertsContentTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
