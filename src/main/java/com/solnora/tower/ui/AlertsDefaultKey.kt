/*
 * Key function that returns null for every item it receives.
 */
package com.solnora.tower.ui

object AlertsDefaultKey : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? = null
}
