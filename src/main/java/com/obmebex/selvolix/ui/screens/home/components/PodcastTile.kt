/*
 * Draws one podcast as a fixed-size home tile, with its image above its title. All content comes
 * from the PodcastData argument, and the tile keeps no state.
 */
package com.obmebex.selvolix.ui.screens.home.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.obmebex.selvolix.data.model.PodcastData
import com.obmebex.selvolix.ui.common.TileImage
import com.obmebex.selvolix.ui.common.TileText
import com.obmebex.selvolix.ui.theme.Dimens

@Composable
fun PodcastTile(podcast: PodcastData) {
    Surface {
        // The height is exactly Dimens.homeTileHeight, with no extra row for a time label as in
        // the played-history tile.
        Column(
            modifier = Modifier.size(
                width = Dimens.homeTileWidth,
                height = Dimens.homeTileHeight
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The image value and the title are passed on as stored, without the HTML-entity
            // decoding that PlayedHistoryTile applies.
            TileImage(image = podcast.img)
            // The title is the only text under the image, so it may use up to three lines, 18.sp
            // apart.
            TileText(title = podcast.title, lineHeight = 18.sp, maxLines = 3)
        }
    }
}
