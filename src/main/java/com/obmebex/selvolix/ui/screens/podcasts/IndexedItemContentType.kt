/*
 * Returns null as content type for every index; out-of-range indexes still throw.
 */
package com.obmebex.selvolix.ui.screens.podcasts

class IndexedItemContentType(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
