/*
 * Builds the app's root screen: inside the theme, a full-screen column holds a box with the top
 * bar, a navigation host over typed `Route` destinations and a bottom player panel, and the ad
 * banner sits below that box. The radio and podcast players, the home view model and the app view
 * model are created once at this level and shared by the top bar, the screens and the panel. The
 * panel reports whether it is expanded, and hands over a function that collapses it. The top bar
 * actions and the system back handler read both, so they can collapse the player before they
 * navigate. A home-refresh flag is shared in both directions between the logo click and
 * `HomeScreen`, and two effects re-run whenever the home UI state changes.
 */
package com.obmebex.selvolix.ui.app

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.obmebex.selvolix.ui.app.components.TopBar
import com.obmebex.selvolix.ui.components.AdBanner
import com.obmebex.selvolix.ui.components.player.BottomPlayerPanel
import com.obmebex.selvolix.ui.components.player.BottomPodcastPlayerPanel
import com.obmebex.selvolix.ui.components.player.PlayerPodcastViewModel
import com.obmebex.selvolix.ui.components.player.PlayerViewModel
import com.obmebex.selvolix.ui.screens.competition.ContestsScreen
import com.obmebex.selvolix.ui.screens.competition.ContestsViewModel
import com.obmebex.selvolix.ui.screens.home.HomeScreen
import com.obmebex.selvolix.ui.screens.home.HomeViewModel
import com.obmebex.selvolix.ui.screens.playedhistory.PlayedHistoryScreen
import com.obmebex.selvolix.ui.screens.playedhistory.PlayedHistoryViewModel
import com.obmebex.selvolix.ui.screens.podcasts.PodcastEpisodes
import com.obmebex.selvolix.ui.screens.podcasts.PodcastEpisodesViewModel
import com.obmebex.selvolix.ui.screens.poplista.PoplistaScreen
import com.obmebex.selvolix.ui.screens.poplista.PoplistaViewModel
import com.obmebex.selvolix.ui.screens.rmf24.Rmf24CategoriesScreen
import com.obmebex.selvolix.ui.screens.rmf24.Rmf24CategoriesViewModel
import com.obmebex.selvolix.ui.screens.rmf24.Rmf24InCategoryScreen
import com.obmebex.selvolix.ui.screens.rmfnews.RmfNewsInCategoryScreen
import com.obmebex.selvolix.ui.screens.rmfnews.RmfNewsScreen
import com.obmebex.selvolix.ui.screens.rmfnews.RmfNewsViewModel
import com.obmebex.selvolix.ui.screens.settings.BatterySettingsScreen
import com.obmebex.selvolix.ui.screens.settings.SettingsScreen
import com.obmebex.selvolix.ui.theme.BackgroundRmf
import com.obmebex.selvolix.util.AppLifecycleObserver
import com.obmebex.selvolix.util.BackHandler
import com.obmebex.selvolix.util.rememberUrlLauncher
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import unnamed.RmfFmTheme

/**
 * `deepLinkPodcastSlug` is null when there is no deep link. The slug and `onDeepLinkConsumed` are
 * passed unchanged to `navigateToDeepLink`, which runs again each time either the slug or the home
 * UI state changes.
 */
@Composable
fun App(
    deepLinkPodcastSlug: String? = null,
    onDeepLinkConsumed: () -> Unit = {}
) {
    RmfFmTheme {
        // `appViewModel` is used only for its `title`, which becomes the top bar label.
        val appViewModel: AppViewModel = koinViewModel()
        val navController = rememberNavController()
        val urlLauncher = rememberUrlLauncher()

        // `isPlayerExpanded` mirrors the panel's state, which the panel reports through
        // `onExpandedChanged`. While it is true, the back arrow is hidden and a system back
        // handler is composed.
        var isPlayerExpanded: Boolean by remember { mutableStateOf(false) }
        // `playerCollapse` holds the function the panel supplies through `provideCollapse`. It
        // stays null until the panel supplies one, so every caller uses `?.invoke()`, and until
        // then the call does nothing.
        var playerCollapse: (() -> Unit)? by remember { mutableStateOf(null) }
        // The `MutableState` object is kept alongside the delegated variable because
        // `checkRefreshFinished` receives the state object itself rather than a copied Boolean.
        val isHomeRefreshingState = remember { mutableStateOf(false) }
        var isHomeRefreshing by isHomeRefreshingState

        // Both player view models are obtained outside `NavHost`, so they are not scoped to any
        // destination's back stack entry. They stay the same instances across navigation.
        val radioViewModel: PlayerViewModel = koinViewModel()
        val podcastViewModel: PlayerPodcastViewModel = koinViewModel()
        // `isPodcastActive` selects which bottom panel is shown. It also decides whether the live
        // button must stop the podcast before it plays the radio.
        val isPodcastActive by podcastViewModel.isActive.collectAsState()

        AppLifecycleObserver(
            onForeground = { radioViewModel.onAppForeground() },
            onBackground = { radioViewModel.onAppBackground() }
        )

        // `homeViewModel` is hoisted here so the logo click can call `refresh()`, and `HomeScreen`
        // receives this same instance rather than its own.
        val homeViewModel: HomeViewModel = koinViewModel()
        val homeUiState = homeViewModel.uiState.collectAsState()

        // `LaunchedEffect` cancels and restarts its block whenever the flag or the home UI state
        // value changes. For example, a logo click sets the flag to true and starts one run, and
        // the next state emission from the view model starts another.
        LaunchedEffect(isHomeRefreshing, homeUiState.value) {
            checkRefreshFinished(isHomeRefreshingState, homeUiState)
        }

        // Keyed on the home UI state as well as the slug, so a pending deep link is checked again
        // each time new home state arrives, not only when the slug changes.
        LaunchedEffect(deepLinkPodcastSlug, homeUiState.value) {
            navigateToDeepLink(
                deepLinkPodcastSlug = deepLinkPodcastSlug,
                navController = navController,
                onDeepLinkConsumed = onDeepLinkConsumed,
                homeUiState = homeUiState
            )
        }

        // Outer Column: el fondo primary cubre también la zona de las barras del sistema (edge-to-edge).
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.primary)
                .windowInsetsPadding(WindowInsets.safeDrawing),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Inner Box: ocupa con weight(1f) el espacio por encima del AdBanner
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    .background(BackgroundRmf)
            ) {
                // The handler exists only while the player is expanded. In that case a system back
                // collapses the player instead of popping the navigation stack; otherwise back
                // behaves by default.
                if (isPlayerExpanded) {
                    BackHandler {
                        playerCollapse?.invoke()
                    }
                }
                Column(modifier = Modifier.fillMaxSize()) {
                    // Observing the back stack entry as state makes the top bar recompose after
                    // each navigation. Start-destination detection compares destination ids, so
                    // any destination other than `Route.Home` counts as a subpage.
                    val backStackEntry by navController.currentBackStackEntryAsState()
                    val isStartDestination =
                        backStackEntry?.destination?.id == navController.graph.startDestinationId
                    val isSubpage = !isStartDestination
                    // The route string is compared with the fully qualified class name. When they
                    // match, the kebab menu is hidden, so settings cannot be opened again from
                    // settings itself.
                    val isSettingsScreen =
                        backStackEntry?.destination?.route == Route.SettingsScreen::class.qualifiedName
                    TopBar(
                        leftIconVisible = isSubpage,
                        showKebabMenu = !isSettingsScreen,
                        onHamburgerClick = {
                            if (isSubpage) {
                                // Collapsing first ensures the player does not stay expanded over
                                // the previous screen once it is revealed.
                                if (isPlayerExpanded) playerCollapse?.invoke()
                                navController.popBackStack()
                            }
                        },
                        onLogoClick = {
                            if (isPlayerExpanded) playerCollapse?.invoke()
                            if (!isSubpage) {
                                // The flag is set before `refresh()` so `HomeScreen` receives
                                // `externalIsRefreshing = true` at once. The refresh effect above
                                // is re-run by this change.
                                isHomeRefreshing = true
                                homeViewModel.refresh()
                            } else {
                                // From a subpage, the logo returns to Home. `popUpTo` the start
                                // destination with `inclusive = false` removes everything above
                                // Home, and `launchSingleTop` reuses that Home entry instead of
                                // stacking a second one. For example, a stack of Home,
                                // RmfNewsList, RmfNewsInCategory becomes just Home.
                                navController.navigate(Route.Home) {
                                    popUpTo(navController.graph.startDestinationId) { inclusive = false }
                                    launchSingleTop = true
                                }
                            }
                        },
                        topLabel = appViewModel.title.value,
                        onBackClick = {
                            if (isPlayerExpanded) playerCollapse?.invoke()
                            navController.popBackStack()
                        },
                        showBack = !isStartDestination && !isPlayerExpanded,
                        onLiveRmfClick = {
                            if (isPodcastActive) podcastViewModel.stopPodcast()
                            radioViewModel.play()
                        },
                        onKebabClick = {
                            if (isPlayerExpanded) playerCollapse?.invoke()
                            navController.navigate(Route.SettingsScreen)
                        }
                    )
                    // Every destination fades in and fades out over 500 ms. Destinations are
                    // matched by the serializable `Route` types rather than by strings.
                    NavHost(
                        navController = navController,
                        startDestination = Route.Home,
                        enterTransition = { fadeIn(tween(500)) },
                        exitTransition = { fadeOut(tween(500)) },
                        builder = {
                            composable<Route.Home> {
                                // Home is the one screen given the hoisted view model. It both
                                // reads the shared refresh flag and can reset it through
                                // `onExternalRefreshChange`.
                                HomeScreen(
                                    viewModel = homeViewModel,
                                    navController = navController,
                                    urlLauncher = urlLauncher,
                                    modifier = Modifier.fillMaxSize(),
                                    externalIsRefreshing = isHomeRefreshing,
                                    onExternalRefreshChange = { isHomeRefreshing = it }
                                )
                            }
                            composable<Route.RmfNewsList> {
                                // View models created inside a `composable` block are scoped to
                                // that back stack entry. Returning to a destination that was
                                // popped therefore creates a fresh one.
                                RmfNewsScreen(
                                    viewModel = koinViewModel<RmfNewsViewModel>(),
                                    navController = navController,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            }
                            composable<Route.Rmf24Categories> {
                                Rmf24CategoriesScreen(
                                    viewModel = koinViewModel<Rmf24CategoriesViewModel>(),
                                    navController = navController,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            }
                            composable<Route.RmfNewsInCategory> { routeEntry ->
                                val newsInCategory = routeEntry.toRoute<Route.RmfNewsInCategory>()
                                // `toRoute` decodes the typed arguments of the entry, so `newsUrl`
                                // is the value given when `Route.RmfNewsInCategory` was navigated
                                // to.
                                RmfNewsInCategoryScreen(
                                    newsUrl = newsInCategory.newsUrl,
                                    navController = navController,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            }
                            composable<Route.Rmf24InCategory> { routeEntry ->
                                val newsInCategory = routeEntry.toRoute<Route.Rmf24InCategory>()
                                // Same pattern as the news category screen, decoding
                                // `Route.Rmf24InCategory` for its `newsUrl`.
                                Rmf24InCategoryScreen(
                                    newsUrl = newsInCategory.newsUrl,
                                    navController = navController,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            }
                            composable<Route.PodcastEpisodes> { routeEntry ->
                                val podcastEpisodes = routeEntry.toRoute<Route.PodcastEpisodes>()
                                // The episodes screen gets the shared `podcastViewModel`, so
                                // playback started here drives the root podcast panel and flips
                                // `isPodcastActive`.
                                PodcastEpisodes(
                                    viewModel = koinViewModel<PodcastEpisodesViewModel> {
                                        // `parametersOf` passes the slug from the route into the
                                        // Koin definition of `PodcastEpisodesViewModel` when it is
                                        // constructed.
                                        parametersOf(podcastEpisodes.slug)
                                    },
                                    podcastPlayerVM = podcastViewModel,
                                    initialSlug = podcastEpisodes.slug
                                )
                            }
                            composable<Route.PoplistaScreen> {
                                PoplistaScreen(
                                    viewModel = koinViewModel<PoplistaViewModel>(),
                                    navController = navController,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            }
                            composable<Route.ContestsScreen> {
                                ContestsScreen(
                                    viewModel = koinViewModel<ContestsViewModel>(),
                                    navController = navController,
                                    urlLauncher = urlLauncher,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            }
                            composable<Route.SettingsScreen> {
                                // Settings and battery settings take no view model. Being on
                                // settings is what hides the kebab menu.
                                SettingsScreen(
                                    navController = navController,
                                    urlLauncher = urlLauncher,
                                    modifier = Modifier.fillMaxSize()
                                )
                            }
                            composable<Route.PlayedHistoryScreen> {
                                PlayedHistoryScreen(
                                    viewModel = koinViewModel<PlayedHistoryViewModel>(),
                                    navController = navController,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            }
                            composable<Route.BatterySettingsScreen> {
                                BatterySettingsScreen(
                                    navController = navController,
                                    modifier = Modifier.fillMaxSize()
                                )
                            }
                        }
                    )
                }
                // The panel is declared after the column inside the same `Box`, so it is drawn on
                // top of the top bar and screens rather than below them.
                BottomPlayerPanelSelector(
                    isPodcastActive = isPodcastActive,
                    radioViewModel = radioViewModel,
                    podcastViewModel = podcastViewModel,
                    onExpandedChanged = { isPlayerExpanded = it },
                    provideCollapse = { playerCollapse = it }
                )
            }

            // AdBanner fuera del Box con peso, siempre visible al final de la columna
            AdBanner()
        }
    }
}

/**
 * Shows exactly one bottom panel and forwards the expand and collapse callbacks to whichever is
 * shown. When the choice flips, the other panel leaves composition, and `playerCollapse` can still
 * hold the function the removed panel supplied until the new panel provides its own.
 */
@Composable
private fun BottomPlayerPanelSelector(
    isPodcastActive: Boolean,
    radioViewModel: PlayerViewModel,
    podcastViewModel: PlayerPodcastViewModel,
    onExpandedChanged: (Boolean) -> Unit,
    provideCollapse: (() -> Unit) -> Unit,
) {
    // The branch follows `isPodcastActive` on each recomposition. Starting a podcast switches the
    // panel, and `stopPodcast()`, called from the live button or `onStartRadio`, switches it back
    // as far as that call clears `isActive`.
    if (isPodcastActive) {
        BottomPodcastPlayerPanel(
            onExpandedChanged = onExpandedChanged,
            viewModel = podcastViewModel,
            provideCollapse = provideCollapse
        )
    } else {
        // The radio panel stops the podcast when it starts the radio, so only one player runs.
        BottomPlayerPanel(
            onExpandedChanged = onExpandedChanged,
            viewModel = radioViewModel,
            provideCollapse = provideCollapse,
            onStartRadio = { podcastViewModel.stopPodcast() }
        )
    }
}
