/*
 * Renders one news item as a tile of the fixed home-tile size, with its photo on top when there is
 * one and its title below.
 */
package com.obmebex.selvolix.ui.screens.home.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.obmebex.selvolix.data.model.RmfNews
import com.obmebex.selvolix.ui.common.TileImage
import com.obmebex.selvolix.ui.common.TileText
import com.obmebex.selvolix.ui.theme.Dimens

@Composable
fun RmfNewsTile(news: RmfNews) {
    Surface {
        Column(
            Modifier.size(
                width = Dimens.homeTileWidth,
                height = Dimens.homeTileHeight
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val photo = news.photo.orEmpty()
            // A null or empty photo skips the image entirely. With top arrangement, the title then
            // starts at the top, and the tile keeps its fixed size either way.
            if (photo.isNotEmpty()) {
                TileImage(photo)
            }
            TileText(news.title)
        }
    }
}
