/*
 * Sends a pending deep-link slug to its podcast-episodes route once home data is Success, then
 * reports it consumed. A null or empty slug, or any other home state, leaves it pending.
 */
package com.obmebex.selvolix.ui.app

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.obmebex.selvolix.ui.screens.home.HomeUiState

fun navigateToDeepLink(
    deepLinkPodcastSlug: String?,
    navController: NavHostController,
    onDeepLinkConsumed: () -> Unit,
    homeUiState: State<HomeUiState>
) {
    val slug = deepLinkPodcastSlug
    if (slug.isNullOrEmpty() || homeUiState.value !is HomeUiState.Success) return
    navController.navigate(Route.PodcastEpisodes(slug)) {
        launchSingleTop = true
    }
    onDeepLinkConsumed()
}
