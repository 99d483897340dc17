/*
 * Renders a news item as a home tile, with an optional image from the item and its title below.
 * Through fillWidth, the caller picks either a fixed tile size or a fixed height that spans the
 * available width.
 */
package com.obmebex.selvolix.ui.screens.home.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.obmebex.selvolix.data.model.News
import com.obmebex.selvolix.ui.common.TileImage
import com.obmebex.selvolix.ui.common.TileText
import com.obmebex.selvolix.ui.theme.Dimens

@Composable
fun NewsTile(news: News, fillWidth: Boolean = false) {
    Surface {
        // Przy fillWidth kafelek wypełnia dostępną szerokość (fillMaxWidth),
        // w przeciwnym razie ma stałe wymiary Dimens.homeTileWidth x Dimens.homeTileHeight.
        val tileSize = if (fillWidth) Modifier.height(Dimens.homeTileHeight).fillMaxWidth() else Modifier.size(Dimens.homeTileWidth, Dimens.homeTileHeight)
        Column(
            modifier = tileSize,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Obraz z pola image, a gdy go brak — z pola photo.
            val image = news.image ?: news.photo ?: ""
            // When both fields are null the fallback is an empty string, so no image is drawn and
            // the title moves up to the top of the tile.
            if (image.isNotEmpty()) {
                TileImage(image)
            }
            // Unlike MoreTile, the title is passed with two extra arguments, 3 and 18.sp.
            TileText(news.title, 3, 18.sp)
        }
    }
}
