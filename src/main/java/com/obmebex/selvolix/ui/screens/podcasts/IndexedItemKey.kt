/*
 * Adapts an (index, item) key function to an index-only lookup over items.
 */
package com.obmebex.selvolix.ui.screens.podcasts

class IndexedItemKey(private val key: (Int, Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
