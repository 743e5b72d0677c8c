/*
 * Index-to-key adapter: reads items[index], then returns key's result for it.
 */
package com.solnora.tower.ui

class ItemKeyAt5(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
