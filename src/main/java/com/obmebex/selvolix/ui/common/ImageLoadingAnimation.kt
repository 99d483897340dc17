/*
 * Draws an endlessly looping loading indicator on a full-size canvas: three drifting circles near
 * the center and a ring of seven small dots that turns and grows and shrinks. One infinite
 * transition drives all eight animated floats. Every start point, end point, duration and delay is
 * drawn at random once and held by its own remember, so recomposition keeps the same motion. On
 * each frame the Canvas reads the animated values and turns their dp offsets into pixels from the
 * canvas center.
 */
package com.obmebex.selvolix.ui.common

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.yellowRmf
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

@Composable
fun ImageLoadingAnimation() {
    // One transition hosts every float animation below, so they all share one clock while this
    // composable stays in composition.
    val transition = rememberInfiniteTransition()
    val random = remember { Random }

    // Offsets are dp from the center. nextFloat is in [0,1), so circle 1's X starts in [-40,-20)
    // and ends in [20,40), carrying it from left of center to right.
    val circle1XStart = remember { -40f + random.nextFloat() * 20f }
    val circle1XEnd = remember { 20f + random.nextFloat() * 20f }
    val circle1YStart = remember { -35f + random.nextFloat() * 20f }
    val circle1YEnd = remember { 15f + random.nextFloat() * 25f }

    // Circle 2 runs opposite to circle 1: it starts right and below (X 25–45, Y 20–40) and heads
    // left and up (X -30 to -10, Y -45 to -25).
    val circle2XStart = remember { 25f + random.nextFloat() * 20f }
    val circle2XEnd = remember { -30f + random.nextFloat() * 20f }
    val circle2YStart = remember { 20f + random.nextFloat() * 20f }
    val circle2YEnd = remember { -45f + random.nextFloat() * 20f }

    val circle3XStart = remember { -45f + random.nextFloat() * 20f }
    val circle3XEnd = remember { 15f + random.nextFloat() * 20f }
    val circle3YStart = remember { 10f + random.nextFloat() * 20f }
    val circle3YEnd = remember { -40f + random.nextFloat() * 20f }

    // nextInt's upper bound is exclusive, so 2501 makes 2500 ms reachable. Each axis gets its own
    // duration, so a circle's X and Y fall out of step and its path curves instead of tracing a
    // straight line.
    val circle1XDuration = remember { random.nextInt(1500, 2501) }
    val circle1YDuration = remember { random.nextInt(1400, 2201) }
    val circle2XDuration = remember { random.nextInt(1300, 2001) }
    val circle2YDuration = remember { random.nextInt(1800, 2601) }
    val circle3XDuration = remember { random.nextInt(1200, 1801) }
    val circle3YDuration = remember { random.nextInt(1600, 2401) }

    // Delays are in ms. The tween delay is part of each repeat iteration, so the circle waits at
    // each end before it turns back.
    val circle1XDelay = remember { random.nextInt(0, 401) }
    val circle1YDelay = remember { random.nextInt(100, 501) }
    val circle2XDelay = remember { random.nextInt(200, 601) }
    val circle2YDelay = remember { random.nextInt(0, 301) }
    val circle3XDelay = remember { random.nextInt(300, 701) }
    val circle3YDelay = remember { random.nextInt(150, 451) }

    // With RepeatMode.Reverse the value runs start to end, then end to start, so each axis swings
    // between its two random bounds and eases in and out at both ends.
    val circle1XOffset by transition.animateFloat(
        initialValue = circle1XStart,
        targetValue = circle1XEnd,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = circle1XDuration,
                delayMillis = circle1XDelay,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        )
    )
    val circle1YOffset by transition.animateFloat(
        initialValue = circle1YStart,
        targetValue = circle1YEnd,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = circle1YDuration,
                delayMillis = circle1YDelay,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        )
    )

    val circle2XOffset by transition.animateFloat(
        initialValue = circle2XStart,
        targetValue = circle2XEnd,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = circle2XDuration,
                delayMillis = circle2XDelay,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        )
    )
    val circle2YOffset by transition.animateFloat(
        initialValue = circle2YStart,
        targetValue = circle2YEnd,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = circle2YDuration,
                delayMillis = circle2YDelay,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        )
    )

    val circle3XOffset by transition.animateFloat(
        initialValue = circle3XStart,
        targetValue = circle3XEnd,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = circle3XDuration,
                delayMillis = circle3XDelay,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        )
    )
    val circle3YOffset by transition.animateFloat(
        initialValue = circle3YStart,
        targetValue = circle3YEnd,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = circle3YDuration,
                delayMillis = circle3YDelay,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        )
    )

    // The ring takes 6–10 s per full turn; its radius takes 2.5–4 s per half swing.
    val angleDuration = remember { random.nextInt(6000, 10001) }
    val dotRadiusDuration = remember { random.nextInt(2500, 4001) }

    // The ring radius swings between 15–25 dp and 30–45 dp.
    val dotRadiusStart = remember { 15f + random.nextFloat() * 10f }
    val dotRadiusEnd = remember { 30f + random.nextFloat() * 15f }

    // Restart jumps from 360 back to 0, which is the same angle, so the spin looks unbroken;
    // LinearEasing keeps its speed steady.
    val angle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = angleDuration,
                delayMillis = 0,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        )
    )

    val dotRadius by transition.animateFloat(
        initialValue = dotRadiusStart,
        targetValue = dotRadiusEnd,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = dotRadiusDuration,
                delayMillis = 0,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        )
    )

    Canvas(modifier = Modifier.fillMaxSize()) {
        // size is in pixels and is read on every draw, so the center follows any change in canvas
        // size.
        val centerX = size.width / 2
        val centerY = size.height / 2

        // toPx scales the dp offsets by screen density, so the motion looks the same size on all
        // screens.
        drawCircle(
            color = yellowRmf.copy(alpha = 0.8f),
            radius = 6.dp.toPx(),
            center = Offset(
                centerX + circle1XOffset.dp.toPx(),
                centerY + circle1YOffset.dp.toPx()
            )
        )

        drawCircle(
            color = blueRmf.copy(alpha = 0.8f),
            radius = 4.5.dp.toPx(),
            center = Offset(
                centerX + circle2XOffset.dp.toPx(),
                centerY + circle2YOffset.dp.toPx()
            )
        )

        drawCircle(
            color = yellowRmf.copy(alpha = 0.8f),
            radius = 3.75.dp.toPx(),
            center = Offset(
                centerX + circle3XOffset.dp.toPx(),
                centerY + circle3YOffset.dp.toPx()
            )
        )

        // Small dots orbiting the center, alternating colors
        val dotCount = 7
        // 51.4 is close to 360/7, so the dots spread almost evenly: dot 6 sits at 308.4°, which
        // leaves a 51.6° gap back to dot 0.
        for (i in 0 until dotCount) {
            // Turns degrees into radians. With i = 2 and angle = 0: 102.8° × π/180 ≈ 1.794 rad.
            val dotAngle = (i * 51.4 + angle) * Math.PI / 180
            val x = centerX + (cos(dotAngle) * dotRadius.dp.toPx()).toFloat()
            val y = centerY + (sin(dotAngle) * dotRadius.dp.toPx()).toFloat()

            drawCircle(
                color = if (i % 2 == 0) yellowRmf.copy(alpha = 0.6f) else blueRmf.copy(alpha = 0.6f),
                radius = 2.25.dp.toPx(),
                center = Offset(x, y)
            )
        }
    }
}
