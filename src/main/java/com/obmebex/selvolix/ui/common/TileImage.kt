/*
 * Draws a full-width, fixed-height tile picture from a string model, falling back to a bundled
 * drawable. A blank string skips loading and shows that drawable at half size in a centered box.
 * Any other string goes to Coil's SubcomposeAsyncImage, which crops the loaded image into the
 * frame and shows the same half-size drawable while loading or on error. Both branches build the
 * same modifier chain, so the tile keeps one footprint in every state.
 */
package com.obmebex.selvolix.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil3.compose.SubcomposeAsyncImage

import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.coverBackgroundRmf

import org.jetbrains.compose.resources.painterResource

import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.rmf

@Composable
fun TileImage(image: String) {

    // Whitespace-only strings count as blank too, so " " shows the placeholder without any load
    // attempt.
    if (image.isBlank()) {
        // The background comes before the clip in the chain, so it keeps square corners while only
        // what is drawn after the clip gets the 8.dp rounding.
        Box(
            modifier = Modifier
                .padding(3.dp)
                .background(coverBackgroundRmf, shape = androidx.compose.ui.graphics.RectangleShape)
                .clip(shape = RoundedCornerShape(8.dp))
                .fillMaxWidth()
                .height(Dimens.homeTileImageHeight),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(Res.drawable.rmf),
                contentDescription = "placeholder",
                modifier = Modifier.fillMaxSize(fraction = 0.5f),
            )
        }
    } else {
        // Crop fills the frame and trims what overflows; the loading and error slots use Fit at
        // half size instead.
        SubcomposeAsyncImage(
            model = image,
            contentDescription = "image",
            modifier = Modifier
                .padding(3.dp)
                .background(coverBackgroundRmf, shape = androidx.compose.ui.graphics.RectangleShape)
                .clip(shape = RoundedCornerShape(8.dp))
                .fillMaxWidth()
                .height(Dimens.homeTileImageHeight),
            loading = {
                Image(
                    painter = painterResource(Res.drawable.rmf),
                    contentDescription = "placeholder",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize(0.5f),
                )
            },
            error = {
                Image(
                    painter = painterResource(Res.drawable.rmf),
                    contentDescription = "placeholder",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize(0.5f),
                )
            },
            contentScale = ContentScale.Crop
        )
    }
}
