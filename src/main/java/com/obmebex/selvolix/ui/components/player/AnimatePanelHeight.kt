/*
 * Animates the panel height over 180 ms with fast-out-slow-in easing, toward the available height
 * if the panel is expanded or toward collapsedPx if it is not.
 */
package com.obmebex.selvolix.ui.components.player

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun animatePanelHeight(
    collapsedPx: Float,
    heightPx: Animatable<Float, AnimationVector1D>,
    isExpanded: MutableState<Boolean>,
    availableHeightPx: State<Float>,
) {
    // The target is read once, so changing the flag during the animation takes another call, whose
    // animateTo replaces the running one.
    val target = if (readIsExpanded(isExpanded)) {
        readAvailableHeightPx(availableHeightPx)
    } else {
        collapsedPx
    }

    heightPx.animateTo(
        targetValue = target,
        animationSpec = tween(
            durationMillis = 180,
            easing = FastOutSlowInEasing,
        ),
    )
}
