/*
 * Click action from SearchBarItem that passes its query to onQuery.
 */
package com.solnora.tower.ui

internal class QueryAction(
    private val onQuery: (String) -> Unit,
    private val query: String,
) : () -> Unit {
    override operator fun invoke() {
        onQuery.invoke(query)
    }
}
