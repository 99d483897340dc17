/*
 * Makes a list key by passing the index and its item to key.
 */
package com.obmebex.selvolix.ui.screens.home

private class IndexedItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
