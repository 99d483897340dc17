package com.obmebex.selvolix.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import coil3.request.ImageRequest
import coil3.size.Size

/**
 * Transición de carátula con crossfade + zoom-in.
 * - Sin cola: al llegar un cover, entra con zoom-in (1.05x → 1.0x) en ~2s.
 * - Si ya hay cover viejo: crossfade del viejo → nuevo, con el nuevo en zoom-in.
 * - Si [previousBlurRadius] > 0, el cover viejo se blurrea durante la transición.
 *
 * [coverUrl] nullable: null = sin cover.
 * [baseScale]/[baseAlpha]: escala y alpha base del layout.
 * [contentScale]/[alignment]: layout SubcomposeAsyncImage.
 * [placeholder]: se renderiza cuando no hay cover.
 */
@Composable
fun CoverTransition(
    coverUrl: String?,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    durationMillis: Int = 2000,
    zoomFactor: Float = 0.05f,
    previousBlurRadius: Float = 8f,
    baseScale: Float = 1f,
    baseAlpha: Float = 1f,
    contentScale: ContentScale = ContentScale.Crop,
    alignment: Alignment = Alignment.Center,
    placeholder: @Composable BoxScope.() -> Unit = {}
) {
    var previousCoverUrl by remember { mutableStateOf<String?>(null) }
    var currentUrl by remember { mutableStateOf<String?>(coverUrl) }
    // Starts at 1 so the first cover appears at full size and opacity with no entry animation.
    val progress = remember { Animatable(1f) }

    // Keyed on coverUrl, so a new URL cancels any running animation. The half-faded cover then
    // becomes the old one at full opacity, and the animation restarts from 0.
    LaunchedEffect(coverUrl) {
        if (coverUrl.isNullOrEmpty()) {
            previousCoverUrl = null
            currentUrl = null
            // Null or empty clears both URLs, so the placeholder shows at once with no fade-out.
            progress.snapTo(1f)
        } else if (coverUrl != currentUrl) {
            previousCoverUrl = currentUrl
            currentUrl = coverUrl
            progress.snapTo(0f)
            progress.animateTo(1f, animationSpec = tween(durationMillis, easing = FastOutSlowInEasing))
        }
    }

    val isTransitioning = previousCoverUrl != null && previousCoverUrl != currentUrl
    val currentAlpha = if (isTransitioning) progress.value else 1f
    val previousAlpha = if (isTransitioning) 1f - progress.value else 0f
    // With zoomFactor 0.05 the scale is 1.05 at progress 0, 1.025 at 0.5 and 1.0 at 1.
    val currentScale = if (isTransitioning) 1f + (1f - progress.value) * zoomFactor else 1f
    val finalCurrentScale = baseScale * currentScale
    // The old cover is never zoomed. It only fades and, optionally, blurs.
    val finalPreviousScale = baseScale

    Box(modifier = modifier) {
        // El cover viejo se dibuja debajo del nuevo mientras dura el crossfade
        if (isTransitioning && previousCoverUrl != null) {
            val context = LocalContext.current
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(context).data(previousCoverUrl).size(Size.ORIGINAL).build(),
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        scaleX = finalPreviousScale
                        scaleY = finalPreviousScale
                        // Fade opacity is multiplied by baseAlpha, so the whole component can be
                        // dimmed from outside.
                        alpha = baseAlpha * previousAlpha
                    }
                    .then(if (previousBlurRadius > 0f) Modifier.blur(previousBlurRadius.dp) else Modifier),
                contentScale = contentScale,
                alignment = alignment,
                filterQuality = FilterQuality.Medium
            )
        }
        // An empty URL counts as no cover. The placeholder shows only if there is also no old
        // cover underneath.
        if (!currentUrl.isNullOrEmpty()) {
            val context = LocalContext.current
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(context).data(currentUrl).size(Size.ORIGINAL).build(),
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        scaleX = finalCurrentScale
                        scaleY = finalCurrentScale
                        alpha = baseAlpha * currentAlpha
                    },
                contentScale = contentScale,
                alignment = alignment,
                filterQuality = FilterQuality.High
            )
        } else if (previousCoverUrl == null) {
            placeholder()
        }
    }
}
