/*
 * Click handler that navigates to the podcast's episode list, identifying the podcast by its slug,
 * each time it is invoked.
 */
package com.obmebex.selvolix.ui.screens.home

import androidx.navigation.NavController

import com.obmebex.selvolix.data.model.PodcastData
import com.obmebex.selvolix.ui.app.Route

internal class NavigateToPodcastEpisodes(
    private val navController: NavController,
    private val podcast: PodcastData
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Route.PodcastEpisodes(podcast.slug))
    }
}
