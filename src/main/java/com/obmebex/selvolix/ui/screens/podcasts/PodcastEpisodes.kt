/*
 * Shows a horizontally swipeable set of podcasts, each page listing that podcast's episodes with
 * play controls and per-episode progress. The top-level composable waits on a pager view model for
 * the podcast list, then gives each page its own episodes view model and hands every page the one
 * shared player view model. Episode cards read playing, buffering, position, duration and saved
 * progress from that player view model and send play and mark-as-played actions back to it. The
 * page view model drives loading, error and success states, and the success state carries the
 * loaded episodes plus a flag for a pending next page.
 */
package com.obmebex.selvolix.ui.screens.podcasts

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.obmebex.selvolix.data.model.Episode
import com.obmebex.selvolix.data.model.PodcastData
import com.obmebex.selvolix.ui.components.BaseScreen
import com.obmebex.selvolix.ui.components.player.PlayerPodcastViewModel
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.yellowRmf
import com.obmebex.selvolix.ui.theme.RmfTypography
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.number
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.button_play
import selvolix.composeapp.generated.resources.button_stop

/**
 * Entry composable: the caller supplies the episodes view model for the podcast identified by
 * initialSlug, and that instance is reused for its page while every other page resolves its own;
 * the shared player view model passes unchanged to all pages so one playback state spans every
 * swipe.
 */
@Composable
fun PodcastEpisodes(
    viewModel: PodcastEpisodesViewModel,
    podcastPlayerVM: PlayerPodcastViewModel,
    initialSlug: String
) {
    BaseScreen(screenName = "Podcasty") {
        // Resolved from Koin inside BaseScreen's content, so the list of podcasts for the pager
        // comes from this view model rather than from the parameters.
        val pagerViewModel = koinViewModel<PodcastPagerViewModel>()
        // Collected as Compose state, so each new emission recomposes the when below and swaps
        // between spinner, error with retry, and pager.
        val uiState by pagerViewModel.uiState.collectAsState()
        when (val state = uiState) {
            is PodcastPagerUiState.Loading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }

            is PodcastPagerUiState.Error -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = state.message,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        Spacer(Modifier.height(16.dp))
                        // Retry is delegated to the pager view model; this screen only renders
                        // whatever state it emits next.
                        Button(onClick = { pagerViewModel.retry() }) {
                            Text("Spróbuj ponownie")
                        }
                    }
                }
            }

            is PodcastPagerUiState.Success -> {
                val podcasts = state.podcasts
                // An empty successful result shows a message instead of a pager with zero pages.
                if (podcasts.isEmpty()) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("Brak podcastów")
                    }
                } else {
                    // indexOfFirst yields -1 when no podcast matches, which is coerced to page 0;
                    // for slugs [a, b, c] an initialSlug of b gives page 1 and an unknown slug
                    // gives page 0.
                    val initialPage = remember(initialSlug, podcasts) {
                        podcasts.indexOfFirst { it.slug == initialSlug }.coerceAtLeast(0)
                    }
                    // rememberPagerState uses initialPage only when the state is first created, so
                    // a later change of initialPage does not move a pager that already exists.
                    val pagerState = rememberPagerState(
                        initialPage = initialPage,
                        pageCount = { podcasts.size }
                    )

                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize()
                    ) { page ->
                        val podcast = podcasts[page]
                        // The page whose slug matches initialSlug reuses the injected view model,
                        // so its data is not loaded by a second instance; any other page gets a
                        // separate one.
                        val pageVm = if (podcast.slug == initialSlug) {
                            viewModel
                        } else {
                            // The key includes the slug so each podcast gets its own view model
                            // instance, and the slug is passed as a constructor parameter; without
                            // a distinct key, pages could share one instance and show the same
                            // episodes.
                            koinViewModel<PodcastEpisodesViewModel>(
                                key = "PodcastEpisodesViewModel_${podcast.slug}",
                                parameters = { parametersOf(podcast.slug) }
                            )
                        }
                        // Keying on slug ties the page's remembered state to the podcast, so if a
                        // page index ever maps to a different podcast its remembered state starts
                        // fresh instead of carrying over.
                        key(podcast.slug) {
                            PodcastEpisodePage(
                                viewModel = pageVm,
                                podcastPlayerVM = podcastPlayerVM
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One episode row: taps call onPlay, a long press opens a menu to toggle played status or read the
 * full description, and the right side shows a progress ring and a play or stop icon derived from
 * the player's flows; audioUrl is only forwarded when the played flag is changed.
 */
@Composable
internal fun EpisodeCard(
    episode: Episode,
    audioUrl: String,
    onPlay: () -> Unit,
    model: PlayerPodcastViewModel
) {
    // Menu and dialog flags are local to this card, so each card opens its own menu and
    // description dialog independently.
    var showMenu by remember { mutableStateOf(false) }
    var showDialog by remember { mutableStateOf(false) }
    val isPlaying by model.isPlaying.collectAsState()
    val isBuffering by model.isBuffering.collectAsState()
    // Every card collects the same player flows; a card treats itself as current only when this id
    // equals its episode id.
    val currentEpisodeId by model.currentEpisodeId.collectAsState()
    val positionMs by model.positionMs.collectAsState()
    val durationMs by model.durationMs.collectAsState()
    val episodeProgressMap by model.episodeProgressPercent.collectAsState()

    val isCurrent = currentEpisodeId == episode.id
    // Stop is shown while the current episode is playing or buffering, so a load that has not
    // started sound can still be stopped from the same button.
    val isMediaActiveForEpisode = isCurrent && (isPlaying || isBuffering)
    // A plain call rather than a collected flow, so its value is taken anew each time this card
    // recomposes.
    val isEpisodePlayed = model.isEpisodePlayed(episode.id)
    // Saved progress per episode id, defaulting to 0 for episodes that have none.
    val persistentProgress = episodeProgressMap[episode.id] ?: 0
    // Live progress for the currently selected episode (milliseconds -> percent)
    val playerProgress = if (isCurrent && durationMs > 0) {
        // Negative positions are clamped to 0 before the percentage math; for durationMs 600000
        // and positionMs 150000 the percent is 25, then clamped to 0..100.
        val pos = positionMs.coerceAtLeast(0)
        val pct = ((pos * 100) / durationMs).toInt().coerceIn(0, 100)
        // Treat the last moments of the episode as finished
        val nearEnd = durationMs - pos <= 1500 // 1.5s tolerance
        if (nearEnd) 100 else pct
    } else null
    // playerProgress is null when this episode is not current or duration is unknown, and then the
    // saved value is shown; for example saved 40, live 0 and positionMs 500 keep 40, while live 0
    // at positionMs 3000 shows 0.
    val progressPercentToShow: Int = when {
        playerProgress == null -> persistentProgress
        // If playerProgress momentarily reports 0 while we already have persistentProgress > 0, keep persistent (avoid jump)
        persistentProgress > 0 && playerProgress == 0 && positionMs < 2000 -> persistentProgress
        else -> playerProgress
    }
    // The ring appears for the active episode, for played episodes and for any with saved
    // progress, so untouched episodes show only the play button.
    val showProgressArc = (isCurrent && (isPlaying || isBuffering)) || isEpisodePlayed || persistentProgress > 0
    // The transition runs for every card, but its angle is applied only where spin selects it.
    val infinite = rememberInfiniteTransition(label = "bufferingSpin")
    val angle by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "spinAngle"
    )
    // Only the current buffering episode spins its icon; all others stay at 0 degrees, which also
    // stops the spin once buffering ends.
    val spin = if (isCurrent && isBuffering) angle else 0f
    val painter = if (isMediaActiveForEpisode) {
        painterResource(Res.drawable.button_stop)
    } else {
        painterResource(Res.drawable.button_play)
    }
    val iconDescription = if (isMediaActiveForEpisode) "Stop" else "Play"
    // Played episodes are greyed out in both the title and the metadata line.
    val titleColor = if (isEpisodePlayed) Color.Gray else blueRmf
    val durationColor = if (isEpisodePlayed) Color.Gray.copy(alpha = 0.7f) else blueRmf

    Box {
        // combinedClickable splits tap from long press: a tap calls onPlay just like the icon
        // button, and a long press only opens the menu.
        Card(
            colors = CardDefaults.cardColors(containerColor = Color.White),
            shape = RoundedCornerShape(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onLongClick = { showMenu = true },
                    onClick = { onPlay() }
                )
        ) {
            Row(
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = episode.title,
                        style = MaterialTheme.typography.titleMedium,
                        color = titleColor,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )

                    Spacer(Modifier.height(4.dp))

                    // Remembered per duration value; seconds round up to whole minutes with a
                    // floor of 1, so 61 s gives 2, 60 s gives 1 and 0 s gives 1.
                    val durationMin = remember(episode.duration) {
                        // Sekundy zaokrąglone w górę do pełnych minut, co najmniej 1 min
                        val minutes = maxOf(1, (episode.duration + 59) / 60)
                        formatMinutesPl(minutes)
                    }
                    // Remembered per timestamp, so the date formatting and today check run again
                    // only when the timestamp changes, not on every recomposition.
                    val dateLabel = remember(episode.publicationTimestamp) {
                        formatDateOrToday(episode.publicationTimestamp)
                    }

                    Text(
                        text = "${durationMin} / $dateLabel",
                        style = MaterialTheme.typography.bodySmall,
                        color = durationColor
                    )
                }

                if (showProgressArc) {
                    Spacer(Modifier.width(4.dp))
                    Box(modifier = Modifier.size(36.dp), contentAlignment = Alignment.Center) {
                        // The progress lambda maps 0..100 to 0..1, for example 25 to 0.25.
                        CircularProgressIndicator(
                            progress = { progressPercentToShow / 100f },
                            color = yellowRmf,
                            trackColor = Color.LightGray,
                            strokeWidth = 2.dp
                        )
                        Text(
                            text = "$progressPercentToShow%",
                            color = blueRmf,
                            style = RmfTypography().labelSmall,
                            fontSize = 10.sp
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                }

                // Same onPlay as the card tap; whether playback starts or stops is up to that
                // callback, while this card only swaps the icon.
                IconButton(onClick = { onPlay() }) {
                    Icon(
                        painter = painter,
                        contentDescription = iconDescription,
                        modifier = Modifier.rotate(spin),
                        tint = Color.Unspecified
                    )
                }
            }
        }

        // Anchored to the surrounding Box so it opens over this card; dismissing it or picking any
        // item closes it.
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false },
            containerColor = yellowRmf
        ) {
            // Flips the current played flag, passing the audio URL with it, and closes the menu;
            // the label reflects the state read at the last recomposition.
            DropdownMenuItem(
                text = { Text(if (isEpisodePlayed) "Oznacz jako nieodsłuchany" else "Oznacz jako odsłuchany", color = blueRmf) },
                onClick = {
                    model.setEpisodePlayed(episode.id, !isEpisodePlayed, audioUrl)
                    showMenu = false
                }
            )

            // Closes the menu before opening the description dialog so both are never shown
            // together.
            DropdownMenuItem(
                text = { Text("Rozwiń opis", color = blueRmf) },
                onClick = {
                    showMenu = false
                    showDialog = true
                }
            )
        }
    }

    // Drawn outside the card's Box; the description area is width-bounded and scrolls once it
    // passes 300 dp.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(
                    onClick = { showDialog = false },
                    colors = ButtonDefaults.textButtonColors(contentColor = blueRmf)
                ) {
                    Text("Zamknij")
                }
            },
            title = { Text(episode.title, color = blueRmf, style = MaterialTheme.typography.titleMedium) },
            text = {
                Box(
                    modifier = Modifier
                        .widthIn(min = 320.dp, max = 500.dp)
                        .heightIn(max = 300.dp)
                        .verticalScroll(rememberScrollState())
                ) {
                    // A null description falls back to a fixed placeholder text.
                    Text(
                        text = episode.description ?: "Brak opisu",
                        color = blueRmf,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            },
            containerColor = yellowRmf
        )
    }
}

/**
 * Appends a fixed unit suffix to the minute count, for example 2 becomes "2 min.".
 */
private fun formatMinutesPl(totalMinutes: Int): String {
    return "${totalMinutes} min."
}

/**
 * Returns a fixed label when the publication falls on today's date in the device's zone, otherwise
 * a zero-padded day.month.year string.
 */
@OptIn(ExperimentalTime::class)
private fun formatDateOrToday(publicationTimestamp: Long): String {
    // Values above 10^12 are treated as milliseconds, otherwise as seconds
    val isMs = publicationTimestamp > 1_000_000_000_000L
    val instant = if (isMs) Instant.fromEpochMilliseconds(publicationTimestamp) else Instant.fromEpochSeconds(publicationTimestamp)
    val zone = TimeZone.currentSystemDefault()
    val episodeDate = instant.toLocalDateTime(zone).date
    // Today is read from the system clock and converted in the same zone as the episode date, so
    // both sides of the comparison use one calendar.
    val now = Clock.System.now().toEpochMilliseconds()
    val todayDate = Instant.fromEpochMilliseconds(now).toLocalDateTime(zone).date

    return if (episodeDate == todayDate) {
        "dzisiaj"
    } else {
        // Day and month are padded to two digits, so day 5 of month 3 renders as 05.03 followed by
        // the full year.
        val d = episodeDate.day.toString().padStart(2, '0')
        val m = episodeDate.month.number.toString().padStart(2, '0')
        val y = episodeDate.year.toString()
        "$d.$m.$y"
    }
}

/**
 * One podcast page: a loading spinner, an error with retry, or a header card with cover, title and
 * description above the scrolling episode list; all of its state comes from this page's view
 * model.
 */
@Composable
private fun PodcastEpisodePage(
    viewModel: PodcastEpisodesViewModel,
    podcastPlayerVM: PlayerPodcastViewModel
) {
    // Each page collects its own view model, so pages load and fail independently of one another.
    val uiState by viewModel.uiState.collectAsState()

    when (val state = uiState) {
        is PodcastEpisodesUiState.Loading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }

        is PodcastEpisodesUiState.Error -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = state.message,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Spacer(Modifier.height(16.dp))
                    // Retry goes to this page's view model only, leaving other pages untouched.
                    Button(onClick = { viewModel.retry() }) {
                        Text("Spróbuj ponownie")
                    }
                }
            }
        }

        is PodcastEpisodesUiState.Success -> {
            val podcastData = state.podcastData
            // Held inside the success branch, so it resets to closed whenever the page leaves the
            // success state and later returns.
            var showDescriptionDialog by remember { mutableStateOf(false) }
            val description = podcastData.description

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Surface(
                    color = yellowRmf,
                    shape = RoundedCornerShape(8.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 16.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        Box(
                            modifier = Modifier
                                .size(110.dp)
                                .clip(RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Image loading is left to Coil using the podcast's img value; the box
                            // clips and crops it to a 110 dp rounded square.
                            AsyncImage(
                                model = podcastData.img,
                                contentDescription = "Podcast cover",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        }

                        Spacer(Modifier.width(12.dp))

                        // heightIn keeps this column at least as tall as the cover, so
                        // SpaceBetween pins the title to the top and the description to the
                        // bottom.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .heightIn(min = 110.dp),
                            verticalArrangement = Arrangement.SpaceBetween,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = podcastData.title,
                                style = RmfTypography().headlineMedium,
                                color = blueRmf,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                fontSize = 16.sp,
                                lineHeight = 17.sp
                            )

                            // The preview is cut to three lines, and clicks are enabled only for a
                            // non-blank description, so a blank one never opens an empty dialog.
                            Text(
                                text = description,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    fontSize = 14.sp,
                                    lineHeight = 18.sp
                                ),
                                color = blueRmf,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 3,
                                modifier = Modifier.clickable(enabled = description.isNotBlank()) {
                                    showDescriptionDialog = true
                                }
                            )
                        }
                    }
                }

                // weight(1f) gives the list the height left under the header, so the list scrolls
                // while the header stays fixed.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(horizontal = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Items are keyed by episode id, and Compose lazy lists reject duplicate keys,
                    // so ids must be unique within the loaded list; the keys also keep each card's
                    // remembered menu state attached to its episode as pages are appended.
                    itemsIndexed(state.episodes, key = { _, ep -> ep.id }) { idx, _ ->
                        // Playing hands the player the whole loaded list plus the tapped index, so
                        // the queue starts at this episode and later episodes follow in list
                        // order. The last loaded card asks for the next page.
                        IndexedItemContent(state.episodes, podcastPlayerVM, state, podcastData, viewModel)(this, idx)
                    }
                    // Loader na dole przy dociąganiu kolejnej strony
                    if (state.isLoadingMore) {
                        // Shown after the last episode only while isLoadingMore is set in the
                        // success state.
                        item {
                            Box(modifier = Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator()
                            }
                        }
                    }
                    // Trailing space so the last card does not sit flush against the bottom edge.
                    item {
                        Spacer(Modifier.height(24.dp))
                    }
                }
            }

            // Dialog z pełnym opisem
            if (showDescriptionDialog) {
                // Mirrors the episode description dialog but for the podcast as a whole; closing
                // by button or by dismissing clears the flag.
                AlertDialog(
                    onDismissRequest = { showDescriptionDialog = false },
                    confirmButton = {
                        TextButton(
                            onClick = { showDescriptionDialog = false },
                            colors = ButtonDefaults.textButtonColors(contentColor = blueRmf)
                        ) {
                            Text("Zamknij")
                        }
                    },
                    title = {
                        Text(
                            podcastData.title,
                            color = blueRmf,
                            style = MaterialTheme.typography.titleMedium
                        )
                    },
                    text = {
                        Box(
                            modifier = Modifier
                                .widthIn(min = 320.dp, max = 500.dp)
                                .heightIn(max = 300.dp)
                                .verticalScroll(rememberScrollState())
                        ) {
                            Text(
                                text = description,
                                color = blueRmf,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    },
                    containerColor = yellowRmf
                )
            }
        }
    }
}
