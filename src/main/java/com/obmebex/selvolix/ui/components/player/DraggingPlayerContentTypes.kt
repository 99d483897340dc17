/*
 * Adapts a per-item content-type function into an index-based one by applying it to items[index].
 * Null results pass through unchanged.
 */
package com.obmebex.selvolix.ui.components.player

import com.obmebex.selvolix.data.model.PlaylistResponse

private class DraggingPlayerContentTypes(
    private val contentType: (PlaylistResponse) -> Any?,
    private val items: List<PlaylistResponse>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
