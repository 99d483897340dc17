/*
 * Turns vertical drags on the player panel into live height changes, and settles the panel by
 * calling expand or collapse when the drag ends or is cancelled. The height lives in the shared
 * Animatable. dragStartHeight stores its value when the drag begins, so the end and cancel
 * handlers can measure how far the panel shrank. The caller supplies expand and collapse.
 */
package com.obmebex.selvolix.ui.components.player

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class DragHeightHandler(
    private val heightPx: Animatable<Float, AnimationVector1D>,
    private val dragStartHeight: MutableState<Float>,
    private val collapsedPx: Float,
    private val availableHeightPx: State<Float>,
    private val scope: CoroutineScope,
    private val expand: () -> Unit,
    private val collapse: () -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Negative dy (upward drag) grows the height. The result is clamped to
        // collapsedPx..availableHeightPx. snapTo is launched because this callback cannot suspend.
        detectVerticalDragGestures(
            onDragStart = { dragStartHeight.value = heightPx.value },
            // Settle to expanded or collapsed depending on how far the panel was dragged.
            onDragEnd = {
                val avail = availableHeightPx.value
                val drag = dragStartHeight.value - heightPx.value
                when {
                    // drag is positive when the panel shrank. With avail 800 and collapsedPx 100,
                    // a shrink of more than 100 collapses. Otherwise the panel expands only if its
                    // height is above 100 + 700/8 = 187.5.
                    drag > avail / 8f -> collapse()
                    else ->
                        if (heightPx.value > collapsedPx + (avail - collapsedPx) / 8f) expand()
                        else collapse()
                }
            },
            onDragCancel = {
                val avail = availableHeightPx.value
                val drag = dragStartHeight.value - heightPx.value
                when {
                    // Cancel uses wider thresholds. With avail 800 and collapsedPx 100, a shrink
                    // of more than 160 collapses. Otherwise the panel expands only above 100 +
                    // 700/4 = 275.
                    drag > avail / 5f -> collapse()
                    else ->
                        if (heightPx.value > collapsedPx + (avail - collapsedPx) / 4f) expand()
                        else collapse()
                }
            },
            onVerticalDrag = { change, dy ->
                change.consume()
                val newHeight = (heightPx.value - dy).coerceIn(collapsedPx, availableHeightPx.value)
                scope.launch { heightPx.snapTo(newHeight) }
            },
        )
    }
}
