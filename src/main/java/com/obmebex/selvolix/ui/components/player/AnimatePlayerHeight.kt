/*
 * Animates the player panel to the full available height when expanded, otherwise to the collapsed
 * height, over 180 ms with fast-out-slow-in easing.
 */
package com.obmebex.selvolix.ui.components.player

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

suspend fun animatePlayerHeight(
    collapsedPx: Float,
    heightPx: Animatable<Float, AnimationVector1D>,
    isExpanded: MutableState<Boolean>,
    availableHeightPx: State<Float>,
) {
    // Both states are read once here, so later changes do not retarget an animation already
    // running.
    val target = if (isExpanded.value) availableHeightPx.value else collapsedPx
    heightPx.animateTo(target, tween(180, easing = FastOutSlowInEasing))
}
