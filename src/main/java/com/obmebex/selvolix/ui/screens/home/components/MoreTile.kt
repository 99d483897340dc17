/*
 * Renders a fixed-size home tile with a drawable resource image above a caption. The image is
 * cropped into a full-width strip of Dimens.homeTileImageHeight at the top of a
 * Dimens.homeTileWidth by Dimens.homeTileHeight column, and the TileText caption sits directly
 * below it.
 */
package com.obmebex.selvolix.ui.screens.home.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.obmebex.selvolix.ui.common.TileText
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.coverBackgroundRmf
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

// Kafelek "Więcej..." — ikona + podpis.
@Composable
fun MoreTile(image: DrawableResource, text: String) {
    Surface {
        // The size is fixed whatever the caption length, so the text only gets the height left
        // under the image.
        Column(
            modifier = Modifier.size(Dimens.homeTileWidth, Dimens.homeTileHeight),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // Modifiers apply in order: the 3 dp padding comes first, so the background and
                // the rounded clip act on the area inside it. ContentScale.Crop fills that area
                // and cuts off any part of the picture that does not match its aspect ratio.
                Image(
                    painter = painterResource(image),
                    contentDescription = "więcej",
                    modifier = Modifier
                        .padding(3.dp)
                        .background(coverBackgroundRmf)
                        .clip(RoundedCornerShape(8.dp))
                        .fillMaxWidth()
                        .height(Dimens.homeTileImageHeight),
                    contentScale = ContentScale.Crop
                )
            }
            TileText(text)
        }
    }
}
