/*
 * Draws one recently played song as a fixed-size home tile, with the cover image on top, then the
 * play time in the accent color, then the artist and title on one line each. Every value comes
 * from the PlayedSong argument, and the composable keeps no state of its own.
 */
package com.obmebex.selvolix.ui.screens.home.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obmebex.selvolix.data.model.PlayedSong
import com.obmebex.selvolix.ui.common.TileImage
import com.obmebex.selvolix.ui.common.TileText
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.util.StringsHelper

@Composable
fun PlayedHistoryTile(playedSong: PlayedSong) {
    Surface {
        // The fixed size keeps every history tile the same size. Its height is 24.dp more than the
        // Dimens.homeTileHeight that PodcastTile uses as it is.
        Column(
            modifier = Modifier
                .padding(bottom = 8.dp)
                .size(
                    width = Dimens.homeTileWidth,
                    height = Dimens.homeTileHeight + 24.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TileImage(image = playedSong.photoUrl)
            // The explicit 14.sp size and blueRmf color win over the values in labelMedium,
            // because Text parameters take precedence over the style. A time wider than the tile
            // ends in an ellipsis.
            Text(
                text = playedSong.timeFormatted,
                modifier= Modifier.padding(start = 4.dp)
                    .wrapContentWidth()
                    .wrapContentHeight(),
                color = blueRmf,
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                style = RmfTypography().labelMedium
            )
            // Artist and title are HTML-decoded on each composition before display. Only the
            // artist passes lineHeight 0.sp, while the title keeps the default of TileText.
            TileText(
                title = StringsHelper.decodeHtmlEntities(playedSong.artist),
                maxLines = 1,
                lineHeight = 0.sp,
            )
            TileText(
                title = StringsHelper.decodeHtmlEntities(playedSong.title),
                maxLines = 1
            )
        }
    }
}
