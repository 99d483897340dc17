/*
 * Draws the podcast at index as a tile inside a clickable Box whose click handler is built by
 * NavigateToPodcastEpisodes from the nav controller and that podcast.
 */
package com.obmebex.selvolix.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import com.obmebex.selvolix.data.model.PodcastData
import com.obmebex.selvolix.ui.screens.home.components.PodcastTile

@Composable
fun HomePodcastItem(items: List<PodcastData>, index: Int, navController: NavController) {
    val data = items[index]
    // remember is keyed on both navController and data, so the handler is rebuilt only when either
    // changes.
    Box(
        modifier = Modifier.clickable(onClick = remember(navController, data) { NavigateToPodcastEpisodes(navController, data) }),
        contentAlignment = Alignment.TopStart,
    ) {
        PodcastTile(podcast = data)
    }
}
