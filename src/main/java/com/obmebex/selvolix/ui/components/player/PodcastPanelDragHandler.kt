/*
 * Turns vertical drags into changes of the panel height and settles the panel when the gesture
 * ends. A drag start records the current height. Each drag event snaps heightPx to a new value
 * clamped to a valid range. When the drag ends or is cancelled, the final height is compared with
 * that recorded start and with a threshold above collapsedPx, and this picks collapsePanel or
 * expandPanel on scope. A cancelled drag uses larger fractions than a drag that ends normally.
 */
package com.obmebex.selvolix.ui.components.player

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PodcastPanelDragHandler(
    private val heightPx: Animatable<Float, AnimationVector1D>,
    private val dragStartHeight: MutableState<Float>,
    private val collapsedPx: Float,
    private val availableHeightPx: State<Float>,
    private val scope: CoroutineScope,
    private val isExpanded: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragStart = {
                writeDragStartHeight(dragStartHeight, heightPx.value)
            },
            onDragEnd = {
                // Collapse after shrinking by more than 1/8 of the available height,
                // otherwise settle on whichever side of the 1/8 threshold the panel is.
                val downshiftDistance = readAvailableHeightPx(availableHeightPx) / 8f
                if (readDragStartHeight(dragStartHeight) - heightPx.value > downshiftDistance) {
                    // With availableHeightPx 800, a drag that shrinks the panel from 800 to 650
                    // moves 150 px, which is more than 800/8 = 100, so the panel collapses.
                    scope.collapsePanel(
                        isExpanded = isExpanded,
                        heightPx = heightPx,
                        collapsedPx = collapsedPx,
                    )
                } else {
                    // With collapsedPx 100 and 800 available, this is 100 + 700/8 = 187.5, so a
                    // panel left at 300 expands and one left at 150 collapses.
                    val expandedThreshold = collapsedPx +
                        ((readAvailableHeightPx(availableHeightPx) - collapsedPx) / 8f)

                    if (heightPx.value > expandedThreshold) {
                        scope.expandPanel(
                            isExpanded = isExpanded,
                            heightPx = heightPx,
                            availableHeightPx = availableHeightPx,
                        )
                    } else {
                        scope.collapsePanel(
                            isExpanded = isExpanded,
                            heightPx = heightPx,
                            collapsedPx = collapsedPx,
                        )
                    }
                }
            },
            onDragCancel = {
                // A cancelled drag uses stricter thresholds (1/5 shrink, 1/4 of the range).
                val downshiftDistance = readAvailableHeightPx(availableHeightPx) / 5f
                if (readDragStartHeight(dragStartHeight) - heightPx.value > downshiftDistance) {
                    // With 800 available, the panel must shrink by more than 800/5 = 160 px before
                    // it collapses here.
                    scope.collapsePanel(
                        isExpanded = isExpanded,
                        heightPx = heightPx,
                        collapsedPx = collapsedPx,
                    )
                } else {
                    // With collapsedPx 100 and 800 available, this gives 100 + 700/4 = 275.
                    val expandedThreshold = collapsedPx +
                        ((readAvailableHeightPx(availableHeightPx) - collapsedPx) / 4f)

                    if (heightPx.value > expandedThreshold) {
                        scope.expandPanel(
                            isExpanded = isExpanded,
                            heightPx = heightPx,
                            availableHeightPx = availableHeightPx,
                        )
                    } else {
                        scope.collapsePanel(
                            isExpanded = isExpanded,
                            heightPx = heightPx,
                            collapsedPx = collapsedPx,
                        )
                    }
                }
            },
            onVerticalDrag = { change: PointerInputChange, dragAmount ->
                change.consume()
                val newHeight = (heightPx.value - dragAmount).coerceIn(
                    minimumValue = collapsedPx,
                    maximumValue = readAvailableHeightPx(availableHeightPx),
                )
                scope.launch {
                    // snapTo is a suspend call, so it is launched in scope from this
                    // non-suspending callback; it jumps without animation and cancels any running
                    // animateTo. A positive dragAmount means the finger moved down, which shrinks
                    // the panel, and the clamp keeps the height between collapsedPx and the
                    // available height.
                    heightPx.snapTo(newHeight)
                }
            },
        )
    }
}
