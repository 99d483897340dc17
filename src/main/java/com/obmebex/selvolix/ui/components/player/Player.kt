/*
 * Renders the radio player as a yellow card at the bottom of the screen that the user drags or
 * taps between a mini-player strip and a near full-height player. BottomPlayerPanel collects
 * track, playback, buffering, upcoming-list and vote state from PlayerViewModel, turns vote
 * results into snackbars, and passes everything to BottomPlayerContent. BottomPlayerContent keeps
 * one Animatable for the card height, derives a 0..1 expand progress from it, and settles the
 * height on the collapsed or expanded value when a drag ends or the expanded flag changes.
 * DraggingPlayerContent interpolates the positions of the cover, play button and vote icons from
 * that progress and switches between the collapsed text row and the expanded layout with sleep
 * timer, cast and upcoming tiles. The small MutableState accessors and expand/collapse moves
 * further down are exposed internally for a podcast panel that drives its own flag and Animatable
 * the same way.
 */
package com.obmebex.selvolix.ui.components.player

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import com.obmebex.selvolix.data.model.PlaylistResponse
import com.obmebex.selvolix.player.RadioPlayer
import com.obmebex.selvolix.ui.components.CastComponent
import com.obmebex.selvolix.ui.components.CoverTransition
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.YellowRmf
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.yellowRmf
import com.obmebex.selvolix.util.StringsHelper
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.button_down2
import selvolix.composeapp.generated.resources.button_play
import selvolix.composeapp.generated.resources.button_stop
import selvolix.composeapp.generated.resources.sleep_timer_title
import selvolix.composeapp.generated.resources.vote_already_voted
import selvolix.composeapp.generated.resources.vote_thanks

/**
 * Entry point of the radio panel, with the view model supplied by Koin unless the caller passes
 * one. provideCollapse lets the caller receive a function that collapses the panel, and
 * onStartRadio runs before every play/stop toggle.
 */
@Composable
fun BottomPlayerPanel(
    onExpandedChanged: (Boolean) -> Unit = {},
    viewModel: PlayerViewModel = koinViewModel(),
    provideCollapse: ((() -> Unit) -> Unit)? = null,
    onStartRadio: (() -> Unit)? = null
) {
    // This scope belongs to the composition, so coroutines launched from callbacks (expand,
    // collapse, drag snaps) are cancelled when the panel leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    val bottomBarHeight = Dimens.bottomBarHeight
    val currentTrack by viewModel.currentTrack.collectAsState()
    // Author and title go through StringsHelper.decodeHtmlEntities before display. currentTrack
    // may be null before any track is known.
    val author = StringsHelper.decodeHtmlEntities(currentTrack?.author)
    val title = StringsHelper.decodeHtmlEntities(currentTrack?.title)
    // The large cover URL is null whenever currentTrack is null, and the cover is then drawn
    // without one.
    val coverBigUrl = currentTrack?.hiresCoverBigUrl
    val isPlaying by viewModel.isPlaying.collectAsState()
    val isBuffering by viewModel.isBuffering.collectAsState()
    val upcoming by viewModel.upcoming.collectAsState()
    val voteMessage by viewModel.voteMessage.collectAsState()
    val hasVotedOnCurrentTrack by viewModel.hasVotedOnCurrentTrack.collectAsState()

    // Remembered so that the same host survives recomposition; the LaunchedEffect below writes to
    // it and the SnackbarHost inside the card reads from it.
    val snackbarHostState = remember { SnackbarHostState() }

    // Voting is possible only for a track with a selector that has not been voted on yet
    val canVote = !currentTrack?.selector.isNullOrBlank() && !hasVotedOnCurrentTrack

    // The texts are resolved here because stringResource is composable and cannot be called inside
    // the LaunchedEffect coroutine.
    val voteThanks = stringResource(Res.string.vote_thanks)
    val voteAlreadyVoted = stringResource(Res.string.vote_already_voted)

    // Keyed on voteMessage, so every new message restarts this block and a null message does
    // nothing. If a new message arrives while a snackbar is still showing, the running block is
    // cancelled and the new one starts.
    LaunchedEffect(voteMessage) {
        // A plain local copy is needed because a delegated property cannot be smart-cast, and the
        // Error branch reads message.message.
        val message = voteMessage
        if (message != null) {
            // The when is used as an expression, so it has to cover every VoteMessage case; a new
            // subtype needs a branch here before this compiles.
            val text = when (message) {
                is PlayerViewModel.VoteMessage.Thanks -> voteThanks
                is PlayerViewModel.VoteMessage.AlreadyVoted -> voteAlreadyVoted
                is PlayerViewModel.VoteMessage.NoTrack -> "Brak utworu do oceny"
                is PlayerViewModel.VoteMessage.Error -> "Błąd: ${message.message}"
            }
            // showSnackbar suspends until the snackbar is dismissed or times out, so the message
            // is only cleared after it has been seen.
            snackbarHostState.showSnackbar(text)
            delay(100)
            // Clearing sets the key back to null, which restarts this effect with nothing to show.
            // The next vote result therefore counts as a change even if it equals the previous
            // one.
            viewModel.clearVoteMessage()
        }
    }

    // BoxWithConstraints exposes maxWidth and maxHeight. Its scope is passed on as boxScope so the
    // content can size the card from the space available.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        BottomPlayerContent(
            onExpandedChanged = onExpandedChanged,
            provideCollapse = provideCollapse,
            scope = coroutineScope,
            bottomBarHeight = bottomBarHeight,
            author = author,
            title = title,
            coverBigUrl = coverBigUrl,
            onStartRadio = onStartRadio,
            isPlaying = isPlaying,
            viewModel = viewModel,
            canVote = canVote,
            snackbarHostState = snackbarHostState,
            isBuffering = isBuffering,
            upcoming = upcoming,
            boxScope = this
        )

    }
}

// ─────────────────────────────────────────────────────────────────────────────
// BOTTOM PLAYER PANEL
//
// Semaforo a false = collapsed (solo mini-player), a true = expanded (player grande).
// ─────────────────────────────────────────────────────────────────────────────

/**
 * The radio panel's body inside BottomPlayerPanel's BoxWithConstraints: a draggable yellow card
 * between the mini-player and the expanded player.
 */
@Composable
internal fun BottomPlayerContent(
    onExpandedChanged: (Boolean) -> Unit,
    provideCollapse: ((() -> Unit) -> Unit)?,
    scope: CoroutineScope,
    bottomBarHeight: Dp,
    author: String,
    title: String,
    coverBigUrl: String?,
    onStartRadio: (() -> Unit)?,
    isPlaying: Boolean,
    viewModel: PlayerViewModel,
    canVote: Boolean,
    snackbarHostState: SnackbarHostState,
    isBuffering: Boolean,
    upcoming: List<PlaylistResponse>,
    boxScope: BoxWithConstraintsScope,
) {
    // The play lambda reads isPlaying through this State at click time, so a lambda captured in an
    // earlier composition still sees the current playback state.
    val isPlayingState = rememberUpdatedState(isPlaying)
    val collapsedHeight = bottomBarHeight
    with(boxScope) {
        // The density scope makes toPx and toDp available for all the pixel arithmetic below.
        with(LocalDensity.current) {
            val maxHeightPx = maxHeight.toPx()
            val widthPx = maxWidth.toPx()
            val collapsedPx = collapsedHeight.toPx()

            // El panel arranca debajo del TopBar y deja 16.dp libres abajo
            val topInset = Dimens.topBarHeight + 16.dp
            // These insets equal the top and bottom padding of the outer Box further down, so
            // expandedPx is exactly the height left inside that Box.
            val topInsetPx = topInset.toPx()
            val bottomInsetPx = 16.dp.toPx()

            val horizontalPadding = 10.dp
            // Width of the yellow card once the 10dp side padding of the inner Box is removed. For
            // example, at 1080 px wide and density 2.625: 1080 − 2 × 26.25 = 1027.5 px. It is
            // clamped at 0 for extremely narrow layouts.
            val contentWidthPx = (widthPx - horizontalPadding.toPx() * 2).coerceAtLeast(0f)

            // Estado visual: false = semaforo verde, true = semaforo rojo.
            // Se inicializa en false (verde) para que arranque en modo reducido.
            val isExpanded = remember { mutableStateOf(false) }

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
                // The result is recomputed when heightAnim.value changes. With collapsed at 160 px
                // and expanded at 1760 px, the range is 1600, so a height of 960 gives (960 − 160)
                // / 1600 = 0.5. If expandedPx was clamped down to collapsedPx, the range is 0 and
                // progress stays at 0.
                derivedStateOf {
                    val range = expandedPx - collapsedPx
                    if (range > 0f) ((heightAnim.value - collapsedPx) / range).coerceIn(0f, 1f) else 0f
                }
            }

            // Clears the expanded flag and animates to the mini height. The LaunchedEffect below
            // also reacts to the flag and animates to the same target.
            fun collapse() {
                isExpanded.value = false
                scope.launch { heightAnim.animateTo(collapsedPx) }
            }

            // Sets the flag and animates to the full height at the moment of the call. It is used
            // by a tap on the mini card, a drag ending above the midpoint, and a cancelled drag
            // while expanded.
            fun expand() {
                isExpanded.value = true
                scope.launch { heightAnim.animateTo(expandedPx) }
            }

            // This reruns when the available height changes (for example on resize) as well as
            // when the flag changes, so an expanded card follows the new expandedPx and a
            // collapsed one stays at the mini height.
            LaunchedEffect(expandedPx, isExpanded.value) {
                val target = if (isExpanded.value) expandedPx else collapsedPx
                heightAnim.animateTo(target)
            }

            // Reports every flag change to the caller, including the initial false on first
            // composition.
            LaunchedEffect(isExpanded.value) {
                onExpandedChanged(isExpanded.value)
            }

            // The caller receives a fresh collapse lambda on every recomposition, so the lambda it
            // keeps always uses the current sizes.
            provideCollapse?.invoke { collapse() }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = topInset, bottom = 16.dp)
            ) {
                // Interceptor de clicks sobre el mini
                val miniInteractionSource = remember { MutableInteractionSource() }

                // The card is anchored to the bottom and its height comes straight from
                // heightAnim, so it grows upward as the height increases. A tap expands it only
                // while it is collapsed; clickable is disabled once expanded, so taps then reach
                // the children.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .height(heightAnim.value.toDp())
                        .pointerInput(expandedPx, collapsedPx) {
                            // The detector restarts when either bound changes, so clamping and the
                            // threshold use current values. On release, the card expands if its
                            // height is above the midpoint, for example 160 + (1760 − 160) / 2 =
                            // 960 px, and collapses otherwise. A cancelled drag returns to
                            // whatever state the flag held before the drag.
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
                                    if (isExpanded.value) expand() else collapse()
                                    dragOffset.value = 0f
                                },
                                onVerticalDrag = { change, dragAmount ->
                                    change.consume()
                                    dragOffset.value += dragAmount
                                    // Arrastrar hacia arriba (dragAmount negativo) hace crecer el panel
                                    scope.launch {
                                        // An upward drag reports a negative dragAmount, so
                                        // subtracting it grows the card. For example, a height of
                                        // 500 with dragAmount −40 becomes 540. The result is
                                        // clamped to the collapsed and expanded heights, and
                                        // snapTo moves there instantly with no animation.
                                        heightAnim.snapTo((heightAnim.value - dragAmount).coerceIn(collapsedPx, expandedPx))
                                    }
                                }
                            )
                        }
                        .clickable(
                            interactionSource = miniInteractionSource,
                            indication = null,
                            enabled = !isExpanded.value,
                            onClick = {
                                if (!isExpanded.value) expand()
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
                        // DraggingPlayerContent parameters. The play button stops when playing
                        // and otherwise starts the radio (onTogglePlayClick).
                        DraggingPlayerContent(
                            author,
                            title,
                            coverBigUrl,
                            isPlaying,
                            isBuffering,
                            { onTogglePlayClick(onStartRadio, viewModel, isPlayingState) },
                            expandProgress,
                            collapsedPx,
                            contentWidthPx,
                            expandedPx,
                            upcoming,
                            { collapse() },
                            { viewModel.voteUp() },
                            { viewModel.voteDown() },
                            canVote,
                        )
                        // Declared after the player content, so snackbars are drawn on top of it
                        // inside the card. The 80dp vertical padding lifts them above the bottom
                        // edge.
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

/**
 * Plain getters and setters over MutableState. The move and accessor functions below go through
 * them instead of reading .value directly.
 */
private fun isExpanded(state: MutableState<Boolean>) = state.value
private fun setExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readHeight(state: MutableState<Float>) = state.value
private fun writeHeight(state: MutableState<Float>, value: Float) { state.value = value }

/** Fracción de altura expandida del panel: collapsed=0, expanded=1. */
private fun expandFraction(collapsedPx: Float, heightAnimatable: Animatable<Float, AnimationVector1D>, availableHeightPx: State<Float>): Float {
    // The divisor is at least 1 px, so equal heights cannot cause a division by zero. For example,
    // collapsed 160, available 1760 and current 560 gives 400 / 1600 = 0.25.
    val maxDistance = (availableHeight(availableHeightPx) - collapsedPx).coerceAtLeast(1f)
    return ((heightAnimatable.value - collapsedPx) / maxDistance).coerceIn(0f, 1f)
}

/**
 * Animates only when the flag is already true, using a 180 ms FastOutSlowIn tween to the current
 * available height. When the flag is false, this only sets it to true and starts no animation
 * itself.
 */
private fun expand(
    scope: CoroutineScope,
    isExpandedState: MutableState<Boolean>,
    heightAnimatable: Animatable<Float, AnimationVector1D>,
    availableHeightPx: State<Float>,
) {
    if (isExpanded(isExpandedState)) {
        scope.launch { heightAnimatable.animateTo(availableHeight(availableHeightPx), tween(durationMillis = 180, easing = FastOutSlowInEasing)) }
    } else {
        setExpanded(isExpandedState, true)
    }
}

/**
 * Mirror of expand. It animates to collapsedPx only when the flag is already false; otherwise it
 * just clears the flag and leaves the height unchanged here.
 */
private fun collapse(
    scope: CoroutineScope,
    isExpandedState: MutableState<Boolean>,
    heightAnimatable: Animatable<Float, AnimationVector1D>,
    collapsedPx: Float,
) {
    if (!isExpanded(isExpandedState)) {
        scope.launch { heightAnimatable.animateTo(collapsedPx, tween(durationMillis = 180, easing = FastOutSlowInEasing)) }
    } else {
        setExpanded(isExpandedState, false)
    }
}

/**
 * Every press runs onStartRadio first, if one was given. It then stops playback when the latest
 * state says playing, and otherwise calls togglePlay.
 */
private fun onTogglePlayClick(
    onStartRadio: (() -> Unit)?,
    model: PlayerViewModel,
    isPlayingState: State<Boolean>,
) {
    onStartRadio?.invoke()
    if (isPlaying(isPlayingState)) model.stop() else model.togglePlay()
}

/**
 * Reads the current value at call time, so a changed available height is picked up on the next
 * expand.
 */
private fun availableHeight(state: State<Float>) = state.value
private fun isPlaying(state: State<Boolean>) = state.value

// Accessors and panel moves of the podcast panel (AnimatePanelHeight, PodcastPanelDragHandler,
// ConfirmSeekAfterDelay, NotifyExpandedChanged); expand/collapse are the ones above.
internal fun readIsExpanded(state: MutableState<Boolean>) = isExpanded(state)
/**
 * Internal wrappers over the private accessors, so the podcast panel reads and writes its flags,
 * pending seek position and drag start height the same way.
 */
internal fun readAvailableHeightPx(state: State<Float>) = availableHeight(state)
internal fun readIsSeeking(state: MutableState<Boolean>) = state.value
internal fun writeIsSeeking(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readPendingSeekToMs(state: MutableState<Long?>) = state.value
internal fun writePendingSeekToMs(state: MutableState<Long?>, value: Long?) { state.value = value }
/**
 * The drag start height is a MutableState<Float>, so it reuses the height accessors.
 */
internal fun readDragStartHeight(state: MutableState<Float>) = readHeight(state)
internal fun writeDragStartHeight(state: MutableState<Float>, value: Float) = writeHeight(state, value)

/**
 * An extension on CoroutineScope: the receiver is the scope in which collapse launches its
 * animation.
 */
internal fun CoroutineScope.collapsePanel(
    isExpanded: MutableState<Boolean>,
    heightPx: Animatable<Float, AnimationVector1D>,
    collapsedPx: Float,
) = collapse(this, isExpanded, heightPx, collapsedPx)

/**
 * Same pattern as collapsePanel. The receiver scope runs the expand animation, which targets the
 * value read from availableHeightPx at the moment of the call.
 */
internal fun CoroutineScope.expandPanel(
    isExpanded: MutableState<Boolean>,
    heightPx: Animatable<Float, AnimationVector1D>,
    availableHeightPx: State<Float>,
) = expand(this, isExpanded, heightPx, availableHeightPx)

/** Fraction of the way from collapsed (0) to expanded (1), for the podcast panel. */
internal fun panelExpandFraction(collapsedPx: Float, heightPx: Animatable<Float, AnimationVector1D>, availableHeightPx: State<Float>) =
    expandFraction(collapsedPx, heightPx, availableHeightPx)


/**
 * Every child is placed by an absolute pixel offset inside a full-size Box. Each position and size
 * is a lerp between its collapsed and expanded value, driven by expandProgress, so all elements
 * move together during a drag.
 */
@Composable
private fun DraggingPlayerContent(
    artist: String,
    title: String,
    coverUrl: String?,
    isPlaying: Boolean,
    isBuffering: Boolean,
    onToggle: () -> Unit,
    expandProgress: Float,
    collapsedPx: Float,
    maxWidthPx: Float,
    availableHeightPx: Float,
    upcoming: List<PlaylistResponse>,
    onCollapse: () -> Unit,
    onVoteUp: () -> Unit = {},
    onVoteDown: () -> Unit = {},
    canVote: Boolean = true
) {
    val density = LocalDensity.current
    val collapsedCoverSize = with(density) { 50.dp.toPx() }
    val collapsedCoverX = with(density) { 8.dp.toPx() }
    // This centres the 50dp cover vertically in the mini bar. For example, at density 2.625: (160
    // − 131.25) / 2 = 14.375 px from the top.
    val collapsedCoverY = (collapsedPx - collapsedCoverSize) / 2f
    val collapsedRadius = with(density) { 4.dp.toPx() }
    val horizontalPadding = with(density) { 12.dp.toPx() }
    // For very narrow widths this can be negative. maxCoverSize clamps it to 0, but playStartX
    // below still uses the unclamped value.
    val expandedSize = maxWidthPx - horizontalPadding * 2
    val maxCoverSize = expandedSize.coerceAtLeast(0f)
    val minCoverSize = with(density) { 120.dp.toPx() }
    val topSpacing = with(density) { 24.dp.toPx() }
    val topGap = with(density) { 8.dp.toPx() }
    val textGap = with(density) { 4.dp.toPx() }
    val titleHeight = with(density) { 22.sp.toPx() }
    val controlsGap = with(density) { 24.dp.toPx() }
    val playButton = with(density) { 56.dp.toPx() }
    // The label height is taken from the bodyMedium font size in sp, which matches the text style
    // of the upcoming label.
    val upcomingLabelHeight = with(density) { MaterialTheme.typography.bodyMedium.fontSize.toPx() }
    val upcomingLabelGap = with(density) { 8.dp.toPx() }
    val upcomingRowHeight = with(density) { 80.dp.toPx() }
    val bottomPadding = with(density) { 16.dp.toPx() }
    // If the header, a full-width cover, two title lines, the controls and the upcoming row
    // together exceed the available height, the cover takes only what is left, but never less than
    // 120dp. For example, with 900 px of fixed parts, a 1000 px cover and 1600 px available, 1900
    // > 1600, so the cover becomes 700 px.
    val headerHeight = topSpacing + topGap
    // Shrink the cover when the whole expanded layout does not fit into the available height
    val coverSize = if (headerHeight + maxCoverSize + textGap + titleHeight + with(density) { 8.dp.toPx() } +
        titleHeight + controlsGap + playButton + upcomingLabelHeight + upcomingLabelGap + upcomingRowHeight +
        bottomPadding > availableHeightPx
    ) {
        (availableHeightPx - (headerHeight + textGap + titleHeight + with(density) { 8.dp.toPx() } +
                titleHeight + controlsGap + playButton + upcomingLabelHeight + upcomingLabelGap +
                upcomingRowHeight + bottomPadding)).coerceAtLeast(minCoverSize)
    } else maxCoverSize
    // A cover shrunk below full width is centred. For example, maxCoverSize 1000 and coverSize 800
    // put its left edge at horizontalPadding + 100.
    val coverSide = if (coverSize < maxCoverSize) horizontalPadding + (maxCoverSize - coverSize) / 2f else horizontalPadding
    val coverTopSpacing = with(density) { 24.dp.toPx() }
    val topBarY = with(density) { 16.dp.toPx() }
    // The expanded cover starts 48dp down (24 + 16 + 8dp), below the row of collapse, timer and
    // cast icons drawn at topBarY.
    val coverStartY = coverTopSpacing + topBarY + with(density) { 8.dp.toPx() }
    val expandedRadius = with(density) { 12.dp.toPx() }
    val collapsedPlaySize = with(density) { 44.dp.toPx() }
    // In the mini bar, the play button sits against the right edge: 12dp padding plus a further
    // 4dp.
    val collapsedPlayX = maxWidthPx - horizontalPadding - collapsedPlaySize - with(density) { 4.dp.toPx() }
    // The expanded play button sits below the cover, under the same stack the expanded Column
    // uses: a 4dp gap, two 22sp title lines, 8dp, then 24dp.
    val playStartY = coverStartY + coverSize + (with(density) { 4.dp.toPx() } +
            with(density) { 22.sp.toPx() } + with(density) { 8.dp.toPx() } +
            with(density) { 22.sp.toPx() } + with(density) { 24.dp.toPx() })

    // At progress 0.5, with a 131.25 px mini cover and a 1000 px expanded cover, the width is
    // 565.6 px. The position and corner radius move in step.
    val coverWidth = lerp(collapsedCoverSize, coverSize, expandProgress)
    val coverX = lerp(collapsedCoverX, coverSide, expandProgress)
    val coverY = lerp(collapsedCoverY, coverStartY, expandProgress)
    val coverRadius = lerp(collapsedRadius, expandedRadius, expandProgress)

    val playSize = lerp(collapsedPlaySize, playButton, expandProgress)
    // This centres the 56dp button within the padded content width when expanded.
    val playStartX = horizontalPadding + (expandedSize - playButton) / 2f
    val playX = lerp(collapsedPlayX, playStartX, expandProgress)
    val playY = lerp(
        (collapsedPx - collapsedPlaySize) / 2f,
        playStartY,
        expandProgress
    )

    val voteSize = with(density) { 28.dp.toPx() }
    val spacing = with(density) { 28.dp.toPx() }
    // The thumb-down icon (voteDownX) sits to the right of the play button and the thumb-up icon
    // (voteUpX) to its left, each 28dp away. The icons keep that spacing in both states.
    val voteDownX = lerp(collapsedPlaySize + collapsedPlayX + spacing, playStartX + playButton + spacing, expandProgress)
    val voteUpX = lerp(collapsedPlayX - voteSize - spacing, playStartX - voteSize - spacing, expandProgress)
    // The vote icons are vertically centred on the play button in both states. In the bar, that is
    // (collapsedPx − 28dp) / 2.
    val voteY = lerp(
        (collapsedPx - voteSize) / 2f,
        playStartY + (playButton - voteSize) / 2f,
        expandProgress
    )
    // With a 0dp offset, both icons share voteY exactly.
    val voteOffset = with(density) { 0.dp.toPx() }
    val voteDownY = voteY + voteOffset
    val voteUpY = voteY - voteOffset
    // When collapsed, the cover is drawn slightly smaller (0.96) and slightly faded (0.95). Both
    // values reach 1 when fully expanded.
    val coverScale = lerp(0.96f, 1f, expandProgress)
    val coverAlpha = lerp(0.95f, 1f, expandProgress)


    // While buffering, the stop image is shown even if playback has not started.
    val buttonPlay = if (!isPlaying && !isBuffering) {
        painterResource(Res.drawable.button_play)
    } else {
        painterResource(Res.drawable.button_stop)
    }
    // The transition runs all the time, one full turn per second. Its angle only reaches the image
    // when buffering; otherwise 0 is used.
    val infiniteTransition = rememberInfiniteTransition(label = "bufferingSpin")
    val spinAngleAnim by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "spinAngle"
    )
    val spinAngle = if (isBuffering) spinAngleAnim else 0f

    // Scope for the vote-icon press animations, tied to this composable.
    val scope = rememberCoroutineScope()
    // These are remembered so the scale survives recomposition. Each vote icon has its own value,
    // so pressing one does not shrink the other. Keyed on the song, so a new song's icons start
    // at full size again.
    val voteUpScale = remember(artist, title) { Animatable(1f) }
    val voteDownScale = remember(artist, title) { Animatable(1f) }

    Box(modifier = Modifier.fillMaxSize()) {

        Box(
            modifier = Modifier
                .offset {
                    // The offset lambda runs in the layout phase, and the pixel values are rounded
                    // to whole pixels.
                    IntOffset(
                        coverX.roundToInt(),
                        coverY.roundToInt()
                    )
                }
                .size(with(density) { coverWidth.toDp() })
                .clip(RoundedCornerShape(with(density) { coverRadius.toDp() }))
        ) {
            // Crop fills the square box. baseScale and baseAlpha carry the collapse-dependent
            // scale and fade computed above.
            CoverTransition(
                coverUrl = coverUrl,
                modifier = Modifier.fillMaxSize(),
                durationMillis = 2000,
                previousBlurRadius = 8f,
                baseScale = coverScale,
                baseAlpha = coverAlpha,
                contentScale = ContentScale.Crop,
                alignment = Alignment.Center,
            )
        }

        // The expanded-only controls appear once the card is more than 30% of the way open. With a
        // 1600 px range, that is 480 px above the mini height.
        if (expandProgress>0.3f) {
            val collapseButtonX = with(density) { 16.dp.toPx() }
            val iconSize = 24.dp
            val iconSizePx = with(density) { iconSize.toPx() }
            // The collapse button sits 16dp from the left on the icon row. It is drawn 4dp smaller
            // than the 24dp used to lay out the icons.
            Image(
                painter = painterResource(Res.drawable.button_down2),
                contentDescription = "zwiń",
                modifier = Modifier
                    .offset { IntOffset(collapseButtonX.roundToInt(), topBarY.roundToInt()) }
                    .size(iconSize - 4.dp)
                    .indication(remember { MutableInteractionSource() }, null)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onCollapse() }
            )
            // Only the icon width is centred. The remaining-time text, when shown, extends to the
            // right of the centre.
            val timerX = (maxWidthPx - iconSizePx) / 2f
            // The sleep timer countdown comes from the shared RadioPlayer, not from the view
            // model.
            val sleepRemainingSeconds by RadioPlayer.sleepTimerRemainingSeconds.collectAsState()
            // This state is remembered inside the conditional block. Once progress drops to 0.3 or
            // below, it leaves composition and the menu comes back closed.
            var showMenu by remember { mutableStateOf(false) }
            Box(modifier = Modifier.offset { IntOffset(timerX.roundToInt(), topBarY.roundToInt()) }) {
                Row(
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { showMenu = true },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Timer,
                        contentDescription = "timer",
                        modifier = Modifier.size(iconSize),
                        tint = blueRmf
                    )
                    // The countdown is shown only while a timer is running, that is, while more
                    // than 0 seconds remain.
                    if (sleepRemainingSeconds > 0L) {
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = formatSleepTimerTime(sleepRemainingSeconds),
                            color = blueRmf,
                            fontSize = 12.sp,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }

                // The menu is anchored to the Box holding the timer icon. Any dismissal closes it
                // without changing the timer.
                DropdownMenu(
                    expanded = showMenu,
                    onDismissRequest = { showMenu = false },
                    modifier = Modifier.background(yellowRmf)
                ) {
                    Text(
                        text = stringResource(Res.string.sleep_timer_title),
                        color = blueRmf,
                        style = RmfTypography().labelSmall,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                    )
                    HorizontalDivider(color = blueRmf.copy(alpha = 0.3f))

                    // Cancel — only visible when timer active
                    if (sleepRemainingSeconds > 0L) {
                        // Cancelling stops the shared timer and closes the menu. This item appears
                        // only while a timer is running.
                        DropdownMenuItem(
                            text = { Text("Cancel") },
                            onClick = {
                                RadioPlayer.cancelSleepTimer()
                                showMenu = false
                            }
                        )
                    }

                    // Each preset passes its minutes to RadioPlayer.setSleepTimer and closes the
                    // menu.
                    listOf(5, 10, 15, 30, 45, 60, 90).forEach { minutes ->
                        DropdownMenuItem(
                            text = { Text("$minutes min", color = blueRmf) },
                            onClick = {
                                RadioPlayer.setSleepTimer(minutes)
                                showMenu = false
                            }
                        )
                    }
                }
            }
            // The cast icon mirrors the collapse button: 16dp in from the right edge, on the same
            // row.
            val castX = maxWidthPx - collapseButtonX - iconSizePx
            CastComponent(
                modifier = Modifier
                    .offset { IntOffset(castX.roundToInt(), topBarY.roundToInt()) }
                    .size(iconSize),)

        }

        // The play button is drawn in both states and spins only while buffering. Its content
        // description only checks isPlaying, so while buffering it reads "play" even though the
        // stop image is shown.
        Image(
            painter = buttonPlay,
            contentDescription = if (isPlaying) "stop" else "play",
            modifier = Modifier
                .offset { IntOffset(playX.roundToInt(), playY.roundToInt()) }
                .size(with(density) { playSize.toDp() })
                .rotate(spinAngle)
                .indication(remember { MutableInteractionSource() }, null)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onToggle() }
        )

        // The vote icons appear only when expanded and when canVote holds. Once the current track
        // has been voted on, canVote becomes false and both icons disappear.
        if (expandProgress>0.3f && canVote) {
            Icon(
                imageVector = Icons.Filled.ThumbDown,
                contentDescription = "łapka w dół",
                modifier = Modifier
                    .offset { IntOffset(voteDownX.roundToInt(), voteDownY.roundToInt()) }
                    .size(28.dp)
                    .graphicsLayer {
                        // The press scale is applied in the graphics layer, so shrinking the icon
                        // does not change its layout size or its click area.
                        scaleX = voteDownScale.value
                        scaleY = voteDownScale.value
                    }
                    .indication(remember { MutableInteractionSource() }, null)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // The icon shrinks to zero, and only then is the vote sent. The scale
                        // stays at 0 until artist or title changes and a new Animatable starting
                        // at 1 is remembered.
                        scope.launch {
                            voteDownScale.animateTo(
                                targetValue = 0.0f,
                            )
                            onVoteDown()
                        }
                    },
                tint = blueRmf
            )
            Icon(
                imageVector = Icons.Filled.ThumbUp,
                contentDescription = "łapka w górę",
                modifier = Modifier
                    .offset { IntOffset(voteUpX.roundToInt(), voteUpY.roundToInt()) }
                    .size(28.dp)
                    .graphicsLayer {
                        scaleX = voteUpScale.value
                        scaleY = voteUpScale.value
                    }
                    .indication(remember { MutableInteractionSource() }, null)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Same sequence as the thumb-down icon: shrink to zero, then call
                        // onVoteUp.
                        scope.launch {
                        voteUpScale.animateTo(
                            targetValue = 0.0f,
                        )
                        onVoteUp()
                        }
                    },
                tint = blueRmf
            )
        }

        // The expanded text block. The cover, play button and vote icons are drawn absolutely, and
        // this Column only reserves space around them with spacers.
        if (expandProgress>0.3f) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                }

                // This spacer follows the bottom of the animated cover plus 4dp, so the titles
                // stay just below the cover while it grows or shrinks.
                Spacer(Modifier.height(with(density) { (coverY + coverWidth + 4.dp.toPx()).toDp() }))

                // If the artist name is too long, it scrolls endlessly: first after 1.5 s, then
                // with 3 s pauses between runs.
                Text(
                    text = artist,
                    color = Color.White,
                    fontSize = 22.sp,
                    style = MaterialTheme.typography.headlineMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.basicMarquee(
                        iterations = Int.MAX_VALUE,
                        repeatDelayMillis = 3000,
                        initialDelayMillis = 1500
                    )
                )
                Text(
                    text = title,
                    color = blueRmf,
                    fontSize = 22.sp,
                    style = MaterialTheme.typography.headlineMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.basicMarquee(
                        iterations = Int.MAX_VALUE,
                        repeatDelayMillis = 3000,
                        initialDelayMillis = 1500
                    )
                )
                Spacer(Modifier.height(8.dp))

                // Leaves room for the absolutely placed play button and the 24dp gap above it.
                Spacer(Modifier.height(with(density) { (24.dp.toPx() + playSize).toDp() }))


                // The weighted spacer takes up the rest of the height, so nothing is drawn over
                // the upcoming block at the bottom.
                Spacer(Modifier.weight(1f))
            }
            // The upcoming section is pinned to the bottom of the card, separate from the Column
            // above.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomStart)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "następnie",
                    color = blueRmf,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                // The row scrolls horizontally, with 12dp between tiles.
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each upcoming entry is drawn as an UpcomingTile. An empty list leaves only the
                    // label.
                    items(upcoming) { item ->
                        UpcomingTile(item)
                    }
                }
            }
        } else {
            // The collapsed layout: a spacer for the cover, the two text lines, and a spacer for
            // the play button.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Reserves the cover's current width plus 1dp, so the text starts just right of
                // the cover as it animates.
                Spacer(Modifier.width(with(density) { (coverWidth + 1.dp.toPx()).toDp() }))
                // The top padding places the text block 20dp above the cover's vertical centre. In
                // the collapsed bar at density 2.625: 14.375 + 65.625 − 52.5 = 27.5 px.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp)
                        .padding(top = with(density) { (coverY + coverWidth / 2f - 20.dp.toPx()).toDp() }),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = artist,
                        color = Color.White,
                        style = RmfTypography().displayMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.basicMarquee(
                            iterations = Int.MAX_VALUE,
                            repeatDelayMillis = 3000,
                            initialDelayMillis = 1500
                        )
                    )
                    Text(
                        text = title,
                        color = blueRmf,
                        style = RmfTypography().displayMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.basicMarquee(
                            iterations = Int.MAX_VALUE,
                            repeatDelayMillis = 3000,
                            initialDelayMillis = 1500
                        )
                    )
                }
                // Keeps the text clear of the play button at the right, with its width following
                // the animated play size.
                Spacer(Modifier.width(with(density) { playSize.toDp() }))
        }
    }

    }
}

// Briefly scales the thumb up to the peak and back to its normal size.
private fun pulseThumb(scope: CoroutineScope, scale: Animatable<Float, *>, peak: Float = 1.5f) {
    // Both steps run in one coroutine, so the scale reaches the peak in 120 ms and then returns to
    // 1 over another 120 ms. The default peak is 1.5.
    scope.launch {
        scale.animateTo(peak, androidx.compose.animation.core.tween(120, easing = FastOutSlowInEasing))
        scale.animateTo(1f, androidx.compose.animation.core.tween(120, easing = FastOutSlowInEasing))
    }
}

/**
 * One upcoming entry: a 56dp rounded cover, then the author and title on one line each.
 */
@Composable
internal fun UpcomingTile(item: PlaylistResponse) {
    // Min intrinsic height makes the row as tall as its tallest child's minimum height, and no
    // taller.
    Row(Modifier.height(IntrinsicSize.Min), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Box(modifier = Modifier.size(56.dp).clip(RoundedCornerShape(10.dp)), contentAlignment = Alignment.TopStart) {
            // The arguments after the named modifier are positional, so they follow
            // CoverTransition's parameter order.
            CoverTransition(item.coverBigUrl, modifier = Modifier.fillMaxSize(), null, 800, 0.03f, 0f, contentScale = ContentScale.Crop)
        }

        Spacer(modifier = Modifier.width(8.dp))

        // The text column is at least 100dp and at most 200dp wide, so long names are cut off with
        // an ellipsis.
        Column(modifier = Modifier.widthIn(min = 100.dp, max = 200.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
            Text(text = StringsHelper.decodeHtmlEntities(item.author), color = Color.White, fontSize = 14.sp, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(text = StringsHelper.decodeHtmlEntities(item.title), color = blueRmf, fontSize = 14.sp, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }

    }

}

/**
 * Values of one minute or more are shown as minutes and zero-padded seconds: 125 gives "2:05".
 * Values under a minute are shown as seconds only: 45 gives "45s".
 */
private fun formatSleepTimerTime(seconds: Long): String {
    val min = seconds / 60
    val sec = seconds % 60
    return if (min > 0) {
        "$min:${sec.toString().padStart(2, '0')}"
    } else {
        "${sec}s"
    }
}
