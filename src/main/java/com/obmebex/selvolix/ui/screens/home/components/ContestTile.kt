package com.obmebex.selvolix.ui.screens.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.obmebex.selvolix.data.model.Contest
import com.obmebex.selvolix.ui.theme.coverBackgroundRmf
import com.obmebex.selvolix.util.UrlLauncher
import kotlinx.coroutines.launch

/**
 * Contest tile showing only the contest image, scaled to the full width.
 * Tapping the image opens [Contest.link] through [UrlLauncher.openUrl]
 * in a coroutine launched from the composition scope.
 */
@Composable
fun ContestTile(
    contest: Contest,
    urlLauncher: UrlLauncher,
    modifier: Modifier = Modifier
) {
    // Bound to this composition, so an unfinished launch is cancelled once the tile leaves the
    // screen.
    val scope = rememberCoroutineScope()

    // Modifier order matters: the background is drawn inside the 3 dp padding and before the clip,
    // so it keeps square corners. The image and the click ripple are clipped to 8 dp rounded
    // corners.
    AsyncImage(
        contentDescription = "image",
        contentScale = ContentScale.FillWidth,
        model = contest.image,
        modifier = modifier
            .fillMaxWidth()
            .padding(3.dp)
            .background(coverBackgroundRmf)
            .clip(RoundedCornerShape(8.dp))
            .clickable {
                // Each tap launches its own coroutine, so rapid taps call openUrl once per tap.
                scope.launch {
                    // Open the contest page
                    urlLauncher.openUrl(contest.link)
                }
            }
    )
}
