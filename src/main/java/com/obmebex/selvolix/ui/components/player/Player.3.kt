package com.obmebex.selvolix.ui.components.player

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun isExpanded(state: MutableState<Boolean>) = state.value
private fun setExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readHeight(state: MutableState<Float>) = state.value
private fun writeHeight(state: MutableState<Float>, value: Float) { state.value = value }

/** Fracción de altura expandida del panel: collapsed=0, expanded=1. */
private fun expandFraction(collapsedPx: Float, heightAnimatable: Animatable<Float, AnimationVector1D>, availableHeightPx: State<Float>): Float {
    // The floor of 1 px keeps the division finite and positive when the available height is at or
    // below the collapsed height. For example, available 800, collapsed 200 and height 500 give
    // 300 / 600 = 0.5.
    val maxDistance = (availableHeight(availableHeightPx) - collapsedPx).coerceAtLeast(1f)
    return ((heightAnimatable.value - collapsedPx) / maxDistance).coerceIn(0f, 1f)
}

private fun expand(
    scope: CoroutineScope,
    isExpandedState: MutableState<Boolean>,
    heightAnimatable: Animatable<Float, AnimationVector1D>,
    availableHeightPx: State<Float>,
) {
    // When already expanded, this only re-animates to the current available height. Otherwise it
    // just sets the flag and starts no animation here.
    if (isExpanded(isExpandedState)) {
        scope.launch { heightAnimatable.animateTo(availableHeight(availableHeightPx), tween(durationMillis = 180, easing = FastOutSlowInEasing)) }
    } else {
        setExpanded(isExpandedState, true)
    }
}

private fun collapse(
    scope: CoroutineScope,
    isExpandedState: MutableState<Boolean>,
    heightAnimatable: Animatable<Float, AnimationVector1D>,
    collapsedPx: Float,
) {
    // This mirrors expand: when already collapsed it only re-animates, otherwise it just clears
    // the flag.
    if (!isExpanded(isExpandedState)) {
        scope.launch { heightAnimatable.animateTo(collapsedPx, tween(durationMillis = 180, easing = FastOutSlowInEasing)) }
    } else {
        setExpanded(isExpandedState, false)
    }
}

private fun onTogglePlayClick(
    onEqClick: (() -> Unit)?,
    model: PlayerViewModel,
    isPlayingState: State<Boolean>,
) {
    onEqClick?.invoke()
    // While playing, this stops instead of toggling.
    if (isPlaying(isPlayingState)) model.stop() else model.togglePlay()
}
