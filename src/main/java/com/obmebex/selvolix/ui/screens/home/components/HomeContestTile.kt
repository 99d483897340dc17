/*
 * Draws a home-screen contest card from one Contest: its image feeds the banner, its headline
 * serves as both caption and image description, and its link is opened through the injected
 * UrlLauncher on tap. The tile keeps no state of its own apart from a coroutine scope tied to its
 * place in the composition.
 */
package com.obmebex.selvolix.ui.screens.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.SubcomposeAsyncImage
import com.obmebex.selvolix.data.model.Contest
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.coverBackgroundRmf
import com.obmebex.selvolix.ui.theme.grayRmf
import com.obmebex.selvolix.util.UrlLauncher
import kotlinx.coroutines.launch

/**
 * Contest tile for the home screen.
 *
 * Compared to [ContestTile] (which renders a single full-width image),
 * this is a vertical Column with three children:
 *   - 16:9 banner at the top, [Dimens.homeTileImageHeight] tall,
 *     ContentScale.Crop to fill the aspect without distortion;
 *   - 4 dp spacer;
 *   - contest headline (at most 2 lines, ellipsized) below the image.
 *
 * Tapping anywhere on the tile opens [Contest.link] through [UrlLauncher.openUrl].
 */
@Composable
fun HomeContestTile(
    contest: Contest,
    urlLauncher: UrlLauncher,
    modifier: Modifier = Modifier
) {
    val scope = rememberCoroutineScope()
    // IntrinsicSize.Min sizes the Column to its children's largest minimum intrinsic width. The
    // image's width comes from its fixed height times 16/9, and the text's from its longest
    // unbreakable word, so the headline normally wraps at the banner's width.
    Column(
        modifier = modifier
            .width(IntrinsicSize.Min)
            .padding(3.dp)
            .clickable {
                // The scope belongs to this composition, so a launch still running when the tile
                // leaves the screen is cancelled with it.
                scope.launch {
                    urlLauncher.openUrl(contest.link)
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // clip comes before background here, so the placeholder colour is rounded too, and the
        // loading slot shows a spinner until the image arrives.
        SubcomposeAsyncImage(
            model = contest.image,
            contentDescription = contest.headline,
            modifier = Modifier
                .height(Dimens.homeTileImageHeight)
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(8.dp))
                .background(coverBackgroundRmf),
            loading = {
                CircularProgressIndicator()
            },
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The explicit 14 sp line height overrides the style's, so with maxLines = 2 the caption
        // is at most about 28 sp tall.
        Text(
            text = contest.headline,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 0.dp),
            style =  RmfTypography().labelSmall,
            color = grayRmf,
            lineHeight = 14.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Start
        )
    }
}
