/*
 * Fixed dp sizes for the home tiles, podcast images and the top and bottom bars.
 */
package com.obmebex.selvolix.ui.theme

import androidx.compose.ui.unit.dp

object Dimens {
    val homeTileWidth = 160.dp
    val homeTileHeight = 190.dp
    val homeTileImageHeight = 145.dp
    val homeTileContestImageHeight = 145.dp
    val podcastImageHeight = 155.dp
    val topBarHeight = 48.dp
    val bottomBarHeight = 68.dp
    /**
     * The 68dp bar plus a 16dp gap gives 84dp.
     */
    val bottomPadding = bottomBarHeight + 16.dp
}
