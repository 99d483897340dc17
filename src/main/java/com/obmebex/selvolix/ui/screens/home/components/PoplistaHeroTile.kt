/*
 * Draws a home-screen tile for one chart entry: a cropped cover image fills the tile, a dark
 * vertical gradient is layered over it, and the entry's rank, artist and title sit at its
 * lower-left corner. Tapping anywhere on the tile opens the Poplista route through the supplied
 * NavController. Each text field goes through StringsHelper.decodeHtmlEntities before it is shown.
 */
package com.obmebex.selvolix.ui.screens.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.obmebex.selvolix.data.model.ChartItem
import com.obmebex.selvolix.ui.app.Route
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.coverBackgroundRmf
import com.obmebex.selvolix.ui.theme.yellowRmf
import com.obmebex.selvolix.util.StringsHelper
import com.obmebex.selvolix.util.UrlLauncher

/**
 * The tile's height comes from Dimens.homeTileImageHeight, and the image and the gradient use the
 * same value, so the three layers line up exactly.
 */
@Composable
fun PoplistaHeroTile(
    chartItem: ChartItem,
    urlLauncher: UrlLauncher,
    navController: NavController,
    modifier: Modifier = Modifier
) {
    val coroutineScope  = rememberCoroutineScope()

    // Box draws its children in order, so the image is painted first, the gradient covers it, and
    // the text column is painted last, on top.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(Dimens.homeTileImageHeight)
            .padding(horizontal = 0.dp, vertical = 0.dp)
            .background(coverBackgroundRmf)
            .clip(RoundedCornerShape(12.dp))
            .clickable{
                // The route carries no data from chartItem, so every tile opens the same screen
                // whichever entry it shows.
                navController.navigate(Route.PoplistaScreen)
            },
        contentAlignment = Alignment.TopStart
    ) {

        // ContentScale.Crop fills the whole tile area and trims any part of the image whose aspect
        // ratio does not fit, so no empty bands appear.
        AsyncImage(
            model = chartItem.image,
            contentDescription = "Poplista hero image",
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.homeTileImageHeight)
                .clip(RoundedCornerShape(12.dp)),
        )

        // Semi-transparent overlay gradient
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.homeTileImageHeight)
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.3f),
                            Color.Black.copy(alpha = 0.7f)
                        ),
                        startY = 0f,
                        endY = Float.POSITIVE_INFINITY
                    )
                ).clip(RoundedCornerShape(12.dp)),
        )

        // The alignment set on this child overrides the Box's TopStart default and pins the text
        // to the bottom-left, where the gradient is darkest, with a 16 dp inset.
        Column(
            modifier = Modifier.align(Alignment.BottomStart).padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The rank gets a "#" prefix, so a position of "3" shows as "#3". When position is
            // null, the tile shows "#1".
            Text(
                text = "#" + StringsHelper.decodeHtmlEntities(chartItem?.position ?: "1"),
                color = yellowRmf,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                style = RmfTypography().headlineMedium,
            )
            // The artist stays on one line and is cut off with an ellipsis when too long.
            Text(
                text = StringsHelper.decodeHtmlEntities(chartItem.artist),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = RmfTypography().headlineMedium,
            )
            // The title may wrap to a second line before it is ellipsised.
            Text(
                text = StringsHelper.decodeHtmlEntities(chartItem.title),
                color = Color.White,
                fontSize = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = RmfTypography().bodyLarge,
            )
        }
    }
}
