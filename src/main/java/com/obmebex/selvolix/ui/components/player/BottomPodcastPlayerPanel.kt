/*
 * Composes the podcast player as one box pinned to the bottom edge, whose height lives in an
 * Animatable that starts at the bottom bar's height. A fraction derived from that height picks
 * between a one-row mini-player and the full player. Player data comes from the view model's state
 * flows, and taps, the slider and the timer menu call back into the view model. Expansion state,
 * the drag start, seek state and the slider value are remembered here and passed, together with
 * the height Animatable, to the functions that animate, expand, collapse, drag and confirm seeks.
 */
package com.obmebex.selvolix.ui.components.player

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obmebex.selvolix.ui.components.CastComponent
import com.obmebex.selvolix.ui.components.CoverTransition
import com.obmebex.selvolix.ui.theme.BlueRmf
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.YellowRmf
import com.obmebex.selvolix.util.StringsHelper
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.button_15_minus
import selvolix.composeapp.generated.resources.button_15_plus
import selvolix.composeapp.generated.resources.button_down
import selvolix.composeapp.generated.resources.button_kebab_menu
import selvolix.composeapp.generated.resources.button_next
import selvolix.composeapp.generated.resources.button_podcast_play
import selvolix.composeapp.generated.resources.button_previous
import selvolix.composeapp.generated.resources.button_stop
import selvolix.composeapp.generated.resources.sleep_timer_title

/**
 * The podcast player panel: a mini-player above the bottom edge that drags or taps open into the
 * full player (seek bar, ±15 s, previous/next in the queue, sleep timer, cast).
 */
@Composable
fun BottomPodcastPlayerPanel(
    onExpandedChanged: (Boolean) -> Unit,
    viewModel: PlayerPodcastViewModel,
    provideCollapse: ((() -> Unit) -> Unit),
) {
    // This scope is tied to the composition, so expand, collapse and seek-confirmation coroutines
    // are cancelled when the panel leaves it.
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Each collectAsState recomposes the panel whenever its view model flow emits.
    val episodeTitle by viewModel.episodeTitle.collectAsState()
    val podcastTitle by viewModel.podcastTitle.collectAsState()
    val coverUrl by viewModel.coverUrl.collectAsState()
    val isPlaying by viewModel.isPlaying.collectAsState()
    val isBuffering by viewModel.isBuffering.collectAsState()
    val positionMs by viewModel.positionMs.collectAsState()
    val durationMs by viewModel.durationMs.collectAsState()
    val hasNext by viewModel.hasNextEpisode.collectAsState()
    val hasPrevious by viewModel.hasPreviousEpisode.collectAsState()
    val sleepRemainingMs by viewModel.sleepRemainingMs.collectAsState()
    // When useResumePositionForUi is set and a resume position exists, that position is shown
    // instead of the live positionMs.
    val resumePositionMs by viewModel.resumePositionMs.collectAsState()
    val useResumePositionForUi by viewModel.useResumePositionForUi.collectAsState()

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val collapsedPx = with(density) { Dimens.bottomBarHeight.toPx() }
        val topInsetPx = with(density) { (Dimens.topBarHeight + 16.dp).toPx() }
        // The expanded height is the box height minus the top bar plus 16 dp, never below the
        // collapsed height. For example, 2000 px with a 200 px inset gives 1800 px.
        // rememberUpdatedState lets the effect and the drag handler read the latest value after a
        // resize.
        val availableHeightPx = rememberUpdatedState(
            (with(density) { maxHeight.toPx() } - topInsetPx).coerceAtLeast(collapsedPx)
        )
        // This state is local, so the panel starts collapsed each time it enters the composition.
        val isExpanded = remember { mutableStateOf(false) }
        val heightPx = remember { Animatable(collapsedPx) }
        val dragStartHeight = remember { mutableStateOf(collapsedPx) }
        val isSeeking = remember { mutableStateOf(false) }
        val pendingSeekToMs = remember { mutableStateOf<Long?>(null) }
        var sliderMs by remember { mutableStateOf(0f) }
        var showTimerMenu by remember { mutableStateOf(false) }

        // Keyed on both expansion and available height, so the height animates again on a toggle
        // and also when the available space changes.
        LaunchedEffect(isExpanded.value, availableHeightPx.value) {
            animatePanelHeight(collapsedPx, heightPx, isExpanded, availableHeightPx)
        }
        // A separate effect keyed only on expansion, so the caller is told about toggles but not
        // resizes.
        LaunchedEffect(isExpanded.value) {
            notifyExpandedChanged(onExpandedChanged, isExpanded)
        }
        // Runs on every recomposition, so the caller always holds a collapse bound to the current
        // state objects and scope.
        provideCollapse { scope.collapsePanel(isExpanded, heightPx, collapsedPx) }

        val fraction = panelExpandFraction(collapsedPx, heightPx, availableHeightPx)
        // While the slider is being dragged its own value wins, then the resume position, then the
        // live position. This keeps the thumb from jumping back to positionMs mid-drag.
        val shownPositionMs = when {
            readIsSeeking(isSeeking) -> sliderMs.toLong()
            useResumePositionForUi && resumePositionMs != null -> resumePositionMs!!
            else -> positionMs
        }
        // Buffering counts as active, so the stop icon shows while a stream is loading.
        val active = isPlaying || isBuffering
        val playIcon = if (active) Res.drawable.button_stop else Res.drawable.button_podcast_play

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .height(with(density) { heightPx.value.toDp() })
                .pointerInput(collapsedPx, PodcastPanelDragHandler(heightPx, dragStartHeight, collapsedPx, availableHeightPx, scope, isExpanded))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = !readIsExpanded(isExpanded)
                ) { scope.expandPanel(isExpanded, heightPx, availableHeightPx) }
                .padding(horizontal = 10.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(YellowRmf)
        ) {
            // During a drag the layout switches at 0.3: at that fraction or less the mini-player
            // shows, and above it the full player shows.
            if (fraction <= 0.3f) {
                Row(
                    modifier = Modifier.fillMaxSize().padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(Modifier.size(50.dp).clip(RoundedCornerShape(4.dp))) {
                        CoverTransition(coverUrl = coverUrl, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    }
                    Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                        // Titles are HTML-entity-decoded here and in the full player.
                        Text(StringsHelper.decodeHtmlEntities(podcastTitle), color = Color.White, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(StringsHelper.decodeHtmlEntities(episodeTitle), color = BlueRmf, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    // Only the play/stop button handles its own tap, and a tap anywhere else on
                    // the row reaches the box and expands it.
                    PanelButton(playIcon, if (active) "stop" else "play", 44) { viewModel.togglePodcast() }
                }
            } else {
                // alpha(fraction) fades the full player in as the panel opens: at 0.31 it is
                // nearly transparent, and at 1 it is fully opaque.
                Column(
                    modifier = Modifier.fillMaxSize().padding(16.dp).alpha(fraction),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // Collapses on the same scope and state as the collapse handed to the
                        // caller.
                        PanelButton(Res.drawable.button_down, "zwiń", 24) { scope.collapsePanel(isExpanded, heightPx, collapsedPx) }
                        Spacer(Modifier.weight(1f))
                        Box {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The remaining sleep time shows next to the menu button only
                                // while a timer runs (non-null).
                                sleepRemainingMs?.let {
                                    Text(formatTime(it), color = BlueRmf, fontSize = 12.sp)
                                    Spacer(Modifier.width(4.dp))
                                }
                                PanelButton(Res.drawable.button_kebab_menu, "timer", 24) { showTimerMenu = true }
                            }
                            DropdownMenu(
                                expanded = showTimerMenu,
                                onDismissRequest = { showTimerMenu = false },
                                modifier = Modifier.background(YellowRmf)
                            ) {
                                Text(
                                    stringResource(Res.string.sleep_timer_title),
                                    color = BlueRmf,
                                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                                )
                                // Cancel is offered only while a timer runs.
                                if (sleepRemainingMs != null) {
                                    DropdownMenuItem(text = { Text("Cancel") }, onClick = {
                                        viewModel.cancelSleepTimer()
                                        showTimerMenu = false
                                    })
                                }
                                // Each choice starts a timer in milliseconds; 15 min gives 15 *
                                // 60_000 = 900_000 ms.
                                listOf(5, 10, 15, 30, 45, 60, 90).forEach { minutes ->
                                    DropdownMenuItem(text = { Text("$minutes min", color = BlueRmf) }, onClick = {
                                        viewModel.startSleepTimer(minutes * 60_000L)
                                        showTimerMenu = false
                                    })
                                }
                            }
                        }
                        Spacer(Modifier.width(16.dp))
                        CastComponent(modifier = Modifier.size(24.dp))
                    }
                    Spacer(Modifier.height(16.dp))
                    // weight with fill = false caps the square cover at the space the other rows
                    // leave, so it shrinks instead of pushing the controls out of the panel.
                    Box(Modifier.weight(1f, fill = false).aspectRatio(1f).clip(RoundedCornerShape(12.dp))) {
                        CoverTransition(coverUrl = coverUrl, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    }
                    Spacer(Modifier.height(12.dp))
                    Text(StringsHelper.decodeHtmlEntities(podcastTitle), color = Color.White, fontSize = 18.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(StringsHelper.decodeHtmlEntities(episodeTitle), color = BlueRmf, fontSize = 18.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    Slider(
                        value = shownPositionMs.coerceIn(0L, durationMs.coerceAtLeast(0L)).toFloat(),
                        valueRange = 0f..durationMs.coerceAtLeast(1L).toFloat(),
                        onValueChange = {
                            writeIsSeeking(isSeeking, true)
                            sliderMs = it
                        },
                        onValueChangeFinished = {
                            val target = sliderMs.toLong()
                            writePendingSeekToMs(pendingSeekToMs, target)
                            viewModel.seekTo(target)
                            scope.launch { confirmSeekAfterDelay(target, isSeeking, pendingSeekToMs) }
                        },
                        colors = SliderDefaults.colors(thumbColor = BlueRmf, activeTrackColor = BlueRmf)
                    )
                    Row(Modifier.fillMaxWidth()) {
                        Text(formatTime(shownPositionMs), color = BlueRmf, fontSize = 12.sp)
                        Spacer(Modifier.weight(1f))
                        Text(formatTime(durationMs), color = BlueRmf, fontSize = 12.sp)
                    }
                    Row(
                        Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Previous and next are dimmed and unclickable when the view model reports
                        // no episode in that direction.
                        PanelButton(Res.drawable.button_previous, "poprzedni", 32, hasPrevious) { viewModel.playPrevious() }
                        // Fixed 15_000 ms steps backwards and forwards.
                        PanelButton(Res.drawable.button_15_minus, "-15 s", 36) { viewModel.seekBy(-15_000L) }
                        PanelButton(playIcon, if (active) "stop" else "play", 56) { viewModel.togglePodcast() }
                        PanelButton(Res.drawable.button_15_plus, "+15 s", 36) { viewModel.seekBy(15_000L) }
                        PanelButton(Res.drawable.button_next, "następny", 32, hasNext) { viewModel.playNext() }
                    }
                }
            }
        }
    }
}

/**
 * Icon button without a ripple; when disabled it is drawn at 0.3 alpha and ignores clicks.
 */
@Composable
private fun PanelButton(icon: DrawableResource, description: String, sizeDp: Int, enabled: Boolean = true, onClick: () -> Unit) {
    Image(
        painter = painterResource(icon),
        contentDescription = description,
        modifier = Modifier
            .size(sizeDp.dp)
            .alpha(if (enabled) 1f else 0.3f)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled,
                onClick = onClick
            )
    )
}

/** "m:ss", or "h:mm:ss" from an hour up. */
private fun formatTime(ms: Long): String {
    // Works in whole seconds, with negatives clamped to 0. For example, 3_725_000 ms is 3725 s:
    // h=1, m=2, s=05, shown as 1:02:05. 65_000 ms gives 1:05.
    val total = (ms / 1000).coerceAtLeast(0)
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = (total % 60).toString().padStart(2, '0')
    return if (h > 0) "$h:${m.toString().padStart(2, '0')}:$s" else "$m:$s"
}
