package com.obmebex.selvolix.ui.components.player

import androidx.compose.animation.core.Animatable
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
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obmebex.selvolix.data.model.PlaylistResponse
import com.obmebex.selvolix.player.RadioPlayer
import com.obmebex.selvolix.ui.components.CastComponent
import com.obmebex.selvolix.ui.components.CoverTransition
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.yellowRmf
import com.obmebex.selvolix.ui.theme.RmfTypography
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.button_down2
import selvolix.composeapp.generated.resources.button_play
import selvolix.composeapp.generated.resources.button_stop
import selvolix.composeapp.generated.resources.sleep_timer_title
import kotlin.math.roundToInt

/**
 * Draws the player at any stage between the collapsed bar and the expanded screen. Every position
 * is an absolute pixel offset derived from expandProgress, so the cover and play button move
 * smoothly instead of being re-laid out. collapsedPx is the collapsed bar height, and
 * availableHeightPx is the height the expanded layout must fit into.
 */
@Composable
private fun DraggingPlayerContent(
    artist: String,
    title: String,
    coverUrl: String,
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
    // Centres the cover vertically in the bar. For example, a 70px bar and a 50px cover give y =
    // 10px.
    val collapsedCoverY = (collapsedPx - collapsedCoverSize) / 2f
    val collapsedRadius = with(density) { 4.dp.toPx() }
    val horizontalPadding = with(density) { 12.dp.toPx() }
    val expandedSize = maxWidthPx - horizontalPadding * 2
    // The width is clamped at zero so that a width narrower than the two paddings never yields a
    // negative size.
    val maxCoverSize = expandedSize.coerceAtLeast(0f)
    // The cover never shrinks below 120dp, so on very short heights the expanded layout can still
    // exceed availableHeightPx.
    val minCoverSize = with(density) { 120.dp.toPx() }
    val topSpacing = with(density) { 24.dp.toPx() }
    val topGap = with(density) { 8.dp.toPx() }
    val textGap = with(density) { 4.dp.toPx() }
    // This matches the 22.sp used for the artist and title Text in the expanded layout.
    val titleHeight = with(density) { 22.sp.toPx() }
    val controlsGap = with(density) { 24.dp.toPx() }
    val playButton = with(density) { 56.dp.toPx() }
    // This approximates the height of the label above the upcoming row by its bodyMedium font
    // size.
    val upcomingLabelHeight = with(density) { MaterialTheme.typography.bodyMedium.fontSize.toPx() }
    val upcomingLabelGap = with(density) { 8.dp.toPx() }
    val upcomingRowHeight = with(density) { 80.dp.toPx() }
    val bottomPadding = with(density) { 16.dp.toPx() }
    // The fit check and the shrink formula repeat the same list of heights. Keep them identical,
    // or the cover is shrunk by the wrong amount.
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
    // A shrunk cover is centred horizontally. For example, with maxCoverSize 376px and coverSize
    // 300px, the side offset is 12 + 38 = 50px at density 1.
    val coverSide = if (coverSize < maxCoverSize) horizontalPadding + (maxCoverSize - coverSize) / 2f else horizontalPadding
    val coverTopSpacing = with(density) { 24.dp.toPx() }
    val topBarY = with(density) { 16.dp.toPx() }
    val coverStartY = coverTopSpacing + topBarY + with(density) { 8.dp.toPx() }
    val expandedRadius = with(density) { 12.dp.toPx() }
    val collapsedPlaySize = with(density) { 44.dp.toPx() }
    // Right-aligns the collapsed button with 12dp padding plus a further 4dp.
    val collapsedPlayX = maxWidthPx - horizontalPadding - collapsedPlaySize - with(density) { 4.dp.toPx() }
    // These terms must match the text block drawn under the cover: a 4dp gap, two 22sp lines, 8dp,
    // then 24dp. Together they place the play button just below the title. Changing the Spacers or
    // font sizes in the expanded Column without updating this sum makes the button overlap the
    // text.
    val playStartY = coverStartY + coverSize + (with(density) { 4.dp.toPx() } +
            with(density) { 22.sp.toPx() } + with(density) { 8.dp.toPx() } +
            with(density) { 22.sp.toPx() } + with(density) { 24.dp.toPx() })

    // Each value goes from its collapsed value at expandProgress 0 to its expanded value at 1.
    val coverWidth = lerp(collapsedCoverSize, coverSize, expandProgress)
    val coverX = lerp(collapsedCoverX, coverSide, expandProgress)
    val coverY = lerp(collapsedCoverY, coverStartY, expandProgress)
    val coverRadius = lerp(collapsedRadius, expandedRadius, expandProgress)

    val playSize = lerp(collapsedPlaySize, playButton, expandProgress)
    // Centres the button across the full width. For example, a 400px width and a 56px button give
    // x = 172px.
    val playStartX = horizontalPadding + (expandedSize - playButton) / 2f
    val playX = lerp(collapsedPlayX, playStartX, expandProgress)
    val playY = lerp(
        (collapsedPx - collapsedPlaySize) / 2f,
        playStartY,
        expandProgress
    )

    val voteSize = with(density) { 28.dp.toPx() }
    val spacing = with(density) { 28.dp.toPx() }
    // The thumb-down icon (btnX) sits to the right of the play button and the thumb-up icon
    // (btnX2) to its left, each 28dp away. The icons keep that spacing in both states.
    val btnX = lerp(collapsedPlaySize + collapsedPlayX + spacing, playStartX + playButton + spacing, expandProgress)
    val btnX2 = lerp(collapsedPlayX - voteSize - spacing, playStartX - voteSize - spacing, expandProgress)
    val voteY = lerp(
        (collapsedPx - voteSize) / 2f,
        playStartY + (playButton - voteSize) / 2f,
        expandProgress
    )
    // With voteOffset at zero, both vote icons share voteY, centred on the play button's row.
    val voteOffset = with(density) { 0.dp.toPx() }
    val btnY = voteY + voteOffset
    val btnY2 = voteY - voteOffset
    // Passed as the cover's scaleStart, so this value ranges from 0.96 when collapsed to 1 when
    // expanded.
    val playAlpha = lerp(0.96f, 1f, expandProgress)
    val coverAlpha = lerp(0.95f, 1f, expandProgress)


    // The stop image also shows while buffering, so playback can be stopped before audio starts.
    val buttonPlay = if (!isPlaying && !isBuffering) {
        painterResource(Res.drawable.button_play)
    } else {
        painterResource(Res.drawable.button_stop)
    }
    // The transition runs all the time. The angle is applied only while buffering, and otherwise
    // the icon stays upright. It makes one full linear turn per second.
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

    val scope = rememberCoroutineScope()
    // These are remembered so the scale survives recomposition. Each vote icon has its own value,
    // so pressing one does not shrink the other.
    val animScale = remember { Animatable(1f) }
    val animScaleDown = remember { Animatable(1f) }

    Box(modifier = Modifier.fillMaxSize()) {

        Box(
            modifier = Modifier
                .offset {
                    IntOffset(
                        coverX.roundToInt(),
                        coverY.roundToInt()
                    )
                }
                .size(with(density) { coverWidth.toDp() })
                .clip(RoundedCornerShape(with(density) { coverRadius.toDp() }))
        ) {
            CoverTransition(
                coverUrl = coverUrl,
                modifier = Modifier.fillMaxSize(),
                fadeInDuration = 2000,
                blurEnd = 8f,
                scaleStart = playAlpha,
                alphaStart = coverAlpha,
                contentScale = ContentScale.Crop,
                contentAlignment = Alignment.Center,
            )
        }

        // This 0.3 threshold also gates the vote icons and the expanded text column, while the
        // collapsed row shows at or below it. Keep all three in step.
        if (expandProgress>0.3f) {
            val collapseButtonX = with(density) { 16.dp.toPx() }
            val iconSize = 24.dp
            val iconSizePx = with(density) { iconSize.toPx() }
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
            // Centres the timer icon. The countdown text, when shown, extends to the right of it.
            val timerX = (maxWidthPx - iconSizePx) / 2f
            val sleepRemainingSeconds by RadioPlayer.sleepTimerRemainingSeconds.collectAsState()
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
                    // A value of 0 or less means no timer is running. The countdown label and the
                    // Cancel item both depend on this check.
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
                        DropdownMenuItem(
                            text = { Text("Cancel") },
                            onClick = {
                                RadioPlayer.cancelSleepTimer()
                                showMenu = false
                            }
                        )
                    }

                    // These are preset durations in minutes, passed unchanged to setSleepTimer.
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
            // Mirrors the collapse button: the cast icon sits 16dp from the right edge.
            val castX = maxWidthPx - collapseButtonX - iconSizePx
            CastComponent(
                modifier = Modifier
                    .offset { IntOffset(castX.roundToInt(), topBarY.roundToInt()) }
                    .size(iconSize),)

        }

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

        if (expandProgress>0.3f && canVote) {
            Icon(
                imageVector = Icons.Filled.ThumbDown,
                contentDescription = "łapka w dół",
                modifier = Modifier
                    .offset { IntOffset(btnX.roundToInt(), btnY.roundToInt()) }
                    .size(28.dp)
                    .graphicsLayer {
                        scaleX = animScaleDown.value
                        scaleY = animScaleDown.value
                    }
                    .indication(remember { MutableInteractionSource() }, null)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // The vote callback runs only after the shrink animation finishes. If this
                        // composable leaves composition first, the scope is cancelled and the
                        // callback never runs.
                        scope.launch {
                            animScaleDown.animateTo(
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
                    .offset { IntOffset(btnX2.roundToInt(), btnY2.roundToInt()) }
                    .size(28.dp)
                    .graphicsLayer {
                        scaleX = animScale.value
                        scaleY = animScale.value
                    }
                    .indication(remember { MutableInteractionSource() }, null)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        scope.launch {
                        animScale.animateTo(
                            targetValue = 0.0f,
                        )
                        onVoteUp()
                        }
                    },
                tint = blueRmf
            )
        }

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

                // Pushes the artist line to just below the cover's current bottom edge, plus 4dp.
                // The position follows the cover during the animation.
                Spacer(Modifier.height(with(density) { (coverY + coverWidth + 4.dp.toPx()).toDp() }))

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

                // Reserves vertical space for the play button, which is drawn separately at an
                // absolute offset, plus the 24dp gap above it.
                Spacer(Modifier.height(with(density) { (24.dp.toPx() + playSize).toDp() }))


                Spacer(Modifier.weight(1f))
            }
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
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each upcoming entry is shown through its toString(). An empty list leaves
                    // only the label.
                    items(upcoming) { item ->
                        Text(
                            text = item.toString()
                        )
                    }
                }
            }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The Row's 8dp start padding matches collapsedCoverX. This spacer covers the
                // cover width plus 1dp, so the text starts just right of the cover.
                Spacer(Modifier.width(with(density) { (coverWidth + 1.dp.toPx()).toDp() }))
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
                // Keeps the marquee text from running under the play button at the right end of
                // the bar.
                Spacer(Modifier.width(with(density) { playSize.toDp() }))
        }
    }

    }
}
