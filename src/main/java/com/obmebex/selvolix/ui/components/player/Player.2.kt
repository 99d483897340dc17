package com.obmebex.selvolix.ui.components.player

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.YellowRmf
import kotlinx.coroutines.launch

// ─────────────────────────────────────────────────────────────────────────────
// BOTTOM PLAYER PANEL
//
// Semaforo a false = collapsed (solo mini-player), a true = expanded (player grande).
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun BottomPlayerPanel(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    imageUrl: String,
    onPlayClick: () -> Unit,
    model: PlayerViewModel = viewModel(),
    collapsedHeight: Dp = 101.dp,
    showControls: Boolean = true,
    onExpandChange: (Boolean) -> Unit = {},
    registerCollapse: ((() -> Unit) -> Unit)? = null,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
) {
    val isPlaying by model.isPlaying.collectAsState()
    val isMuted by model.isMuted.collectAsState()
    val playlist by model.playlist.collectAsState()
    val scope = rememberCoroutineScope()

    BoxWithConstraints(modifier = modifier) {
        with(LocalDensity.current) {
            val maxHeightPx = maxHeight.toPx()
            val widthPx = maxWidth.toPx()
            val collapsedPx = collapsedHeight.toPx()

            // El panel arranca debajo del TopBar y deja 16.dp libres abajo
            val topInset = Dimens.TopBarHeight + 16.dp
            val topInsetPx = topInset.toPx()
            val bottomInsetPx = 16.dp.toPx()

            val horizontalPadding = 10.dp
            // Card width without the side padding, never negative. At 1080 px wide and 26.25 px of
            // padding per side this gives 1027.5 px.
            val contentWidthPx = (widthPx - horizontalPadding.toPx() * 2).coerceAtLeast(0f)

            // Estado visual: false = semaforo verde, true = semaforo rojo.
            // Se inicializa en false (verde) para que arranque en modo reducido.
            val semaphorteRed = remember { mutableStateOf(false) }

            // Offset de drag acumulado durante el gesto
            val dragOffset = remember { mutableStateOf(0f) }

            // Altura (px) actual del panel
            val heightAnim = remember { Animatable(collapsedPx) }

            // Altura máxima del panel: el alto disponible menos los márgenes, nunca menor que el mini
            val expandedPx by derivedStateOf {
                (maxHeightPx - topInsetPx - bottomInsetPx).coerceAtLeast(collapsedPx)
            }

            // Progreso 0..1 entre la altura colapsada y la expandida
            val expandProgress by remember(expandedPx, collapsedPx) {
                derivedStateOf {
                    val range = expandedPx - collapsedPx
                    // When the screen leaves no room above the mini-player the range is zero, and
                    // progress stays at 0 instead of dividing by zero.
                    if (range > 0f) ((heightAnim.value - collapsedPx) / range).coerceIn(0f, 1f) else 0f
                }
            }

            // The state change also triggers the effect below, which animates to the same target.
            fun collapse() {
                semaphorteRed.value = false
                scope.launch { heightAnim.animateTo(collapsedPx) }
            }

            fun expand() {
                semaphorteRed.value = true
                scope.launch { heightAnim.animateTo(expandedPx) }
            }

            // Runs again when expandedPx changes (for example on a size change), so an expanded
            // panel follows the new maximum height instead of keeping the old one.
            LaunchedEffect(expandedPx, semaphorteRed.value) {
                val target = if (semaphorteRed.value) expandedPx else collapsedPx
                heightAnim.animateTo(target)
            }

            // Also fires on first composition, reporting false because the panel starts collapsed.
            LaunchedEffect(semaphorteRed.value) {
                onExpandChange(semaphorteRed.value)
            }

            // Runs on every recomposition, so the caller always gets a collapse callback bound to
            // the current state.
            registerCollapse?.invoke { collapse() }

            // These paddings match topInsetPx and bottomInsetPx, so the space left for the panel
            // equals the expandedPx formula.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = topInset, bottom = 16.dp)
            ) {
                // Interceptor de clicks sobre el mini
                val miniInteractionSource = remember { MutableInteractionSource() }

                // The gesture handler is keyed on both heights so a resize restarts it with fresh
                // bounds; otherwise the clamp and the halfway threshold would use stale values.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .height(heightAnim.value.toDp())
                        .pointerInput(expandedPx, collapsedPx) {
                            // On release the panel settles by the midpoint: with 300 px collapsed
                            // and 1500 px expanded, anything above 900 px expands. A cancelled
                            // drag returns to the current state.
                            detectVerticalDragGestures(
                                onDragStart = {
                                    dragOffset.value = 0f
                                },
                                onDragEnd = {
                                    val threshold = collapsedPx + (expandedPx - collapsedPx) / 2f
                                    if (heightAnim.value > threshold) expand() else collapse()
                                    dragOffset.value = 0f
                                },
                                onDragCancel = {
                                    if (semaphorteRed.value) expand() else collapse()
                                    dragOffset.value = 0f
                                },
                                onVerticalDrag = { change, dragAmount ->
                                    change.consume()
                                    dragOffset.value += dragAmount
                                    // Arrastrar hacia arriba (dragAmount negativo) hace crecer el panel
                                    scope.launch {
                                        // Clamp between collapsed and expanded height; expandedPx
                                        // is never below collapsedPx, so the range is always
                                        // valid. An upward drag of -20 px grows a 300 px panel to
                                        // 320 px.
                                        heightAnim.snapTo((heightAnim.value - dragAmount).coerceIn(collapsedPx, expandedPx))
                                    }
                                }
                            )
                        }
                        .clickable(
                            interactionSource = miniInteractionSource,
                            indication = null,
                            enabled = !semaphorteRed.value,
                            onClick = {
                                if (!semaphorteRed.value) expand()
                            }
                        )
                ) {
                    // Capa de contenido interno
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = horizontalPadding)
                            .clip(RoundedCornerShape(16.dp))
                            .background(YellowRmf)
                    ) {
                        // Arguments are positional, so their order must match the
                        // DraggingPlayerContent parameters. The play button pauses when playing
                        // and otherwise defers to onPlayClick.
                        DraggingPlayerContent(
                            title,
                            subtitle,
                            imageUrl,
                            isPlaying,
                            isMuted,
                            { if (isPlaying) model.pause() else onPlayClick() },
                            expandProgress,
                            collapsedPx,
                            contentWidthPx,
                            expandedPx,
                            playlist,
                            { collapse() },
                            { model.voteUp() },
                            { model.voteDown() },
                            showControls,
                        )
                        // Placed inside the card, so the snackbar is clipped to its rounded shape
                        // and moves with the panel height.
                        SnackbarHost(
                            hostState = snackbarHostState,
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(horizontal = 16.dp, vertical = 80.dp),
                            snackbar = { data -> Snackbar(data) }
                        )
                    }
                }
            }
        }
    }
}
