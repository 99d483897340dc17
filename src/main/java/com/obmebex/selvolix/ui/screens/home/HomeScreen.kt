/*
 * Renders the home screen from the home view model's UI state and lets the user refresh it by
 * pulling down. Depending on the state it shows loading shimmers, a connection-error panel with a
 * retry button, or a vertically scrolling column of horizontal rows: the playing-radio row, news,
 * RMF news, podcasts, contests, the chart and played songs. Effects keyed on Unit start the
 * played-songs, metadata and podcast loads when the screen enters composition, and stop metadata
 * processing when it leaves. A local refreshing flag, joined with one supplied by the caller,
 * drives the pull-refresh indicator. That flag is cleared once the state is no longer Loading.
 */
package com.obmebex.selvolix.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.obmebex.selvolix.ui.app.Route
import com.obmebex.selvolix.ui.components.BaseScreen
import com.obmebex.selvolix.ui.components.player.PlayerViewModel
import com.obmebex.selvolix.ui.screens.home.components.HomeLoadingShimmers
import com.obmebex.selvolix.ui.screens.home.components.HomePlayingRadioRow
import com.obmebex.selvolix.ui.screens.home.components.MoreTile
import com.obmebex.selvolix.ui.screens.home.components.PlayedHistoryTile
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.yellowRmf
import com.obmebex.selvolix.util.rememberIsTablet
import com.obmebex.selvolix.util.UrlLauncher
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.home_contests
import selvolix.composeapp.generated.resources.home_fakty24
import selvolix.composeapp.generated.resources.home_newsy_rmf
import selvolix.composeapp.generated.resources.home_podcasts
import selvolix.composeapp.generated.resources.home_poplista
import selvolix.composeapp.generated.resources.more_podcasts
import selvolix.composeapp.generated.resources.rmf_cover
import selvolix.composeapp.generated.resources.rmfon_cover

@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    navController: NavController,
    urlLauncher: UrlLauncher,
    modifier: Modifier = Modifier,
    externalIsRefreshing: Boolean = false,
    onExternalRefreshChange: (Boolean) -> Unit = {}
) {
    // Played songs are reloaded on every entry, but a full refresh happens only when the view
    // model reports that re-entry warrants it. The exit time recorded when the app leaves the
    // foreground feeds that decision.
    BaseScreen(
        "Start",
        {
            viewModel.refreshPlayedSongs()
            if (viewModel.shouldRefreshOnReentry()) {
                viewModel.refresh()
            }
        },
        {
            viewModel.markLastDisplayedNow()
        }
    ) {
        val uiState by viewModel.uiState.collectAsState()
        // Only the pull gesture sets this flag to true, and only the effect keyed on it clears it
        // again, so it tracks refreshes started from this screen alone.
        var isRefreshing by remember { mutableStateOf(false) }
        val playerModel = koinViewModel<PlayerViewModel>()

        // The indicator spins if either the caller or the local pull is refreshing:
        // externalIsRefreshing = true with isRefreshing = false still gives joined = true.
        val joined = externalIsRefreshing || isRefreshing
        // The flag is set before refresh() is called, so the indicator shows at once instead of
        // waiting for the view model's state to change.
        val pullState = rememberPullRefreshState(joined, onRefresh = {
            isRefreshing = true
            viewModel.refresh()
        })

        // initial load and metadata refresh
        LaunchedEffect(Unit) {
            viewModel.refreshPlayedSongs()
            // Because the key is Unit, this block runs once each time the screen enters
            // composition, not on recomposition.
            viewModel.getLatestInPerfectTime()
        }
        LaunchedEffect(Unit) {
            // The flag lives on the view model rather than in remember, so leaving and re-entering
            // the screen does not repeat the stale-podcasts check while the same view model
            // instance is in use. It is set before the call, so the check is not started twice.
            if (!viewModel.podcastsRefreshRequested) {
                viewModel.podcastsRefreshRequested = true
                viewModel.refreshPodcastsIfStale()
            }
        }

        // resume metadata processing while shown, pause it on dispose
        LaunchedEffect(Unit) {
            viewModel.resumeMetadataProcessing()
            viewModel.recomputeLiveContestActiveAndMaybeRefresh()
        }
        DisposableEffect(Unit) {
            onDispose {
                // This pairs with resumeMetadataProcessing above, so processing runs only while
                // the content is composed. The leave time is stamped here as well as in the exit
                // lambda passed to BaseScreen.
                viewModel.pauseMetadataProcessing()
                viewModel.markLastDisplayedNow()
            }
        }

        // mirror internal refreshing state into external callback if provided
        LaunchedEffect(isRefreshing, uiState, externalIsRefreshing) {
            // The effect restarts whenever one of its keys changes. A local refresh ends once the
            // state is no longer Loading, unless the caller is still refreshing. For example, if
            // refresh() never moves the state to Loading and it stays Success, the very next run
            // clears the flag at once and reports false to the caller.
            if (!externalIsRefreshing && isRefreshing && uiState !is HomeUiState.Loading) {
                isRefreshing = false
                onExternalRefreshChange(false)
            }
        }

        // The pull-refresh modifier sits on the outer Box, so the gesture works in the loading,
        // error and success states alike. The indicator is the Box's last child, so it draws over
        // the content.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(pullState)
        ) {
            // Binding the delegated uiState to a local value lets the branches below smart-cast it
            // to Error or Success.
            when (val state = uiState) {

                is HomeUiState.Loading -> {
                    HomeLoadingShimmers(Modifier.fillMaxSize())
                }

                is HomeUiState.Error -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            modifier = Modifier.padding(24.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                imageVector = Icons.Filled.WifiOff,
                                contentDescription = null,
                                modifier = Modifier.size(120.dp),
                                tint = blueRmf.copy(alpha = 0.6f)
                            )
                            Spacer(Modifier.height(24.dp))
                            Text(
                                text = "Brak połączenia",
                                color = blueRmf,
                                style = MaterialTheme.typography.headlineMedium
                            )
                            Spacer(Modifier.height(8.dp))
                            // Only messages containing the host-resolution text are replaced with
                            // the generic Polish hint; any other error message is shown as it came
                            // from the view model.
                            val displayMsg = if (state.message.contains("Unable to resolve host", ignoreCase = true)) {
                                "Nie udało się połączyć z serwerem. Sprawdź połączenie z internetem."
                            } else state.message
                            Text(
                                text = displayMsg,
                                color = Color.Gray,
                                style = MaterialTheme.typography.labelSmall,
                                textAlign = TextAlign.Center
                            )
                            Spacer(Modifier.height(32.dp))
                            // Retry goes through viewModel.retry() rather than the pull-refresh
                            // path, so the local refreshing flag is not set here.
                            Button(
                                onClick = { viewModel.retry() },
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = yellowRmf,
                                    contentColor = blueRmf
                                )
                            ) {
                                Text("Spróbuj ponownie")
                            }
                        }
                    }
                }

                is HomeUiState.Success -> {
                    // The card limit applies only to the contests and chart rows: 6 cards on a
                    // tablet, 3 otherwise. The news, RMF news and podcast rows show every item
                    // they have.
                    val tabletCardCount = if (rememberIsTablet()) 6 else 3

                    Surface(
                        modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 0.dp)
                    ) {
                        // The caller's modifier is applied to this scrolling Column, not to the
                        // root Box, so it affects the layout only in the Success state.
                        Column(
                            modifier = modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            HomePlayingRadioRow(playerModel, modifier = Modifier.fillMaxWidth())

                            // --- Fakty 24 ---
                            HeaderSection(
                                name = stringResource(Res.string.home_fakty24),
                                navController = navController,
                                withMore = false
                            ) { navController.navigate(Route.Rmf24Categories) }

                            // Each item receives the whole list plus its index instead of a single
                            // element, and the news and RMF news items also receive the full
                            // state.
                            LazyRow {
                                items(state.news.size) { index ->
                                    HomeNewsItem(state.news, index, state, navController)
                                }
                            }

                            // --- Newsy RMF ---
                            HeaderSection(
                                name = stringResource(Res.string.home_newsy_rmf),
                                navController = navController,
                                withMore = false
                            ) { navController.navigate(Route.RmfNewsList) }

                            LazyRow {
                                items(state.rmfNews.size) { index ->
                                    HomeRmfNewsItem(state.rmfNews, index, state, navController)
                                }
                            }


                            // --- Podcasty ---
                            HeaderSection(name = stringResource(Res.string.home_podcasts), withMore = false)

                            LazyRow {
                                items(state.podcasts.size) { index ->
                                    HomePodcastItem(state.podcasts, index, navController)
                                }
                                item {
                                    // Each click starts a coroutine in a new MainScope that is not
                                    // tied to the composition's lifecycle, so leaving the screen
                                    // does not cancel the launch.
                                    Box(Modifier.clickable {
                                        MainScope().launch {
                                            openRmfOnApp(urlLauncher)
                                        }
                                    }) {
                                        // The tile comes after all the podcast items, so it is
                                        // always last in the row, even when there are no podcasts.
                                        MoreTile(image = Res.drawable.rmfon_cover, text = stringResource(Res.string.more_podcasts))
                                    }
                                }
                            }

                            // --- Konkursy ---
                            val contestTitle = stringResource(Res.string.home_contests)
                            // The "more" link appears only when the state reports further
                            // contests. Its click still opens the contests screen.
                            HeaderSection(
                                name = contestTitle,
                                withMore = state.hasMoreContests,
                                navController = navController
                            ) {
                                navController.navigate(Route.ContestsScreen)
                            }

                            // take() never fails on a short list: with 5 contests a phone shows 3
                            // and a tablet shows all 5; with none, the row is empty.
                            val visibleContests = state.contests.take(tabletCardCount)

                            LazyRow {
                                items(visibleContests.size) { index ->
                                    HomeContestItem(visibleContests, index, urlLauncher)
                                }
                            }

                            // --- Poplista ---
                            HeaderSection(name = stringResource(Res.string.home_poplista), navController = navController) {
                                navController.navigate(Route.PoplistaScreen)
                            }
                            // The chart row is capped in the same way, using the entries of
                            // state.poplista.chart.
                            val visiblePoplista = state.poplista.chart.take(tabletCardCount)
                            LazyRow {
                                items(visiblePoplista.size) { index ->
                                    HomePoplistaItem(visiblePoplista, index, navController)
                                }
                                // This tile opens the same chart screen as the section header,
                                // giving a second way into the full chart.
                                item {
                                    Box(Modifier.clickable {
                                        navController.navigate(Route.PoplistaScreen)
                                    }) {
                                        MoreTile(image = Res.drawable.rmf_cover, text = "Zobacz całe notowanie")
                                    }
                                }
                            }

                            // --- Co było grane? ---
                            if (state.playedSongs.isNotEmpty()) {
                                HeaderSection(name = "Co było grane?", navController = navController, withMore = false) {
                                    navController.navigate(Route.PlayedHistoryScreen)
                                }
                                LazyRow {
                                    items(state.playedSongs.size) { index ->
                                        Box(Modifier.clickable { navController.navigate(Route.PlayedHistoryScreen) }) {
                                            PlayedHistoryTile(state.playedSongs[index])
                                        }
                                    }
                                }
                            }

                            // Adds Dimens.bottomPadding of empty space after the last section,
                            // inside the scrolling area.
                            Spacer(Modifier.height(Dimens.bottomPadding))
                        }
                    }
                }
            }

            // The indicator uses the joined flag, so it also appears for refreshes the caller
            // reports through externalIsRefreshing.
            PullRefreshIndicator(
                refreshing = joined,
                state = pullState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}
