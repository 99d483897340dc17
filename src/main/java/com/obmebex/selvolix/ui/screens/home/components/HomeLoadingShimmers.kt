package com.obmebex.selvolix.ui.screens.home.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.blueRmf

/**
 * Placeholders in the shape of the home rows (live tile, then header and tiles per row), pulsing
 * while the home data loads.
 */
@Composable
fun HomeLoadingShimmers(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "homeShimmer")
    val pulse by transition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
        label = "homeShimmerAlpha"
    )
    val shape = RoundedCornerShape(8.dp)
    val color = blueRmf.copy(alpha = 0.12f)

    Column(
        modifier = modifier.padding(8.dp).alpha(pulse),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Box(Modifier.fillMaxWidth().height(Dimens.homeTileImageHeight).background(color, shape))
        repeat(3) {
            Box(Modifier.width(140.dp).height(22.dp).background(color, shape))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                repeat(3) {
                    Box(Modifier.size(Dimens.homeTileWidth, Dimens.homeTileImageHeight).background(color, shape))
                }
            }
        }
    }
}
