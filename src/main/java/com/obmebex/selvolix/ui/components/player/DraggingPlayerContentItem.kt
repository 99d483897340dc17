/*
 * Renders the playlist entry at a lazy-list index as an UpcomingTile. An index outside items makes
 * the list lookup throw.
 */
package com.obmebex.selvolix.ui.components.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.obmebex.selvolix.data.model.PlaylistResponse

private class DraggingPlayerContentItem(private val items: List<PlaylistResponse>) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        UpcomingTile(item)
    }
}
