/*
 * Turns a list position into the key computed for the item there.
 */
package com.solnora.tower.ui

class AlertsKeyLookup(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override operator fun invoke(i: Int): Any = key(items[i])
}
