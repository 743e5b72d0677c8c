/*
 * Content-type function that ignores its item and always returns null.
 */
package com.solnora.tower.ui

object NullContentType : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Nothing? = null
}
