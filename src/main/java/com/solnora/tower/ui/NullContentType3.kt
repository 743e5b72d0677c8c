/*
 * Stateless singleton mapping any item, including null, to null.
 */
package com.solnora.tower.ui

object NullContentType3 : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Nothing? = null
}
