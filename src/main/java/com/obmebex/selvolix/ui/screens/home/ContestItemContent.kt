/*
 * Draws the contest at index through HomeContestTile, passing the URL launcher along.
 */
package com.obmebex.selvolix.ui.screens.home

import androidx.compose.runtime.Composable

import com.obmebex.selvolix.data.model.Contest
import com.obmebex.selvolix.ui.screens.home.components.HomeContestTile
import com.obmebex.selvolix.util.UrlLauncher

/**
 * Contenido del List Item de la lista de concursos.
 */
@Composable
fun HomeContestItem(items: List<Contest>, index: Int, urlLauncher: UrlLauncher) {
    // index must be within 0 until items.size, or the lookup throws.
    val contest = items[index]
    HomeContestTile(contest = contest, urlLauncher = urlLauncher)
}
