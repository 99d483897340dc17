/*
 * Gives every list index a null content type, after reading items[index].
 */
package com.obmebex.selvolix.ui.screens.home

private class IndexedItemContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
