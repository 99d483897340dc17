/*
 * Adapts a per-item key function into the index-based key lambda of a lazy list by looking up
 * items[index].
 */
package com.obmebex.selvolix.ui.components.player

import com.obmebex.selvolix.data.model.PlaylistResponse

private class DraggingPlayerContentKeys(
    private val key: (PlaylistResponse) -> Any,
    private val items: List<PlaylistResponse>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
