/*
 * Renders one chart entry as a fixed-size home tile: its image, then its position in the theme's
 * blue label style, then one line each of artist and title. All three texts pass through
 * StringsHelper.decodeHtmlEntities before display.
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

import com.obmebex.selvolix.data.model.ChartItem
import com.obmebex.selvolix.ui.common.TileImage
import com.obmebex.selvolix.ui.common.TileText
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.util.StringsHelper

@Composable
fun PoplistaTile(poplistaElement: ChartItem) {
    Surface {
        // Padding comes before size, so the 8dp lies outside the fixed box. The tile takes
        // homeTileHeight + 24dp + 8dp = homeTileHeight + 32dp overall, and the content stays
        // homeTileWidth wide.
        Column(
            Modifier
                .padding(bottom = 8.dp)
                .size(
                    width = Dimens.homeTileWidth,
                    height = Dimens.homeTileHeight + 24.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TileImage(poplistaElement.image)
            // A null position becomes an empty string, so this line is still laid out, just with
            // no characters. Overflowing text ends in an ellipsis.
            Text(
                text = StringsHelper.decodeHtmlEntities(poplistaElement.position.orEmpty()),
                modifier = Modifier
                    .padding(start = 4.dp)
                    .wrapContentWidth()
                    .wrapContentHeight(),
                color = blueRmf,
                overflow = TextOverflow.Ellipsis,
                style = RmfTypography().labelMedium
            )
            TileText(StringsHelper.decodeHtmlEntities(poplistaElement.artist), maxLines = 1, 0.sp)
            TileText(StringsHelper.decodeHtmlEntities(poplistaElement.title), maxLines = 1)
        }
    }
}
