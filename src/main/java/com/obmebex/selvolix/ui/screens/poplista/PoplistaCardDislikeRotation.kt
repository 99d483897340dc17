/*
 * Animates the receiver to -360 over 800 ms with easing that slows at the end, and suspends until
 * the animation finishes.
 */
package com.obmebex.selvolix.ui.screens.poplista

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

/**
 * PoplistaCardDislikeRotation - Manejo de rotación al dar dislike
 */
suspend fun Animatable<Float, AnimationVector1D>.animateDislikeRotation() {
    // The target is absolute, so from 0 this is one full negative turn, while a receiver already
    // at -360 has nothing left to move.
    animateTo(
        targetValue = -360f,
        animationSpec = tween(800, easing = LinearOutSlowInEasing)
    )
}
