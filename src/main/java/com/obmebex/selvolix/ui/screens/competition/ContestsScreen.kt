/*
 * Shows the contest list inside BaseScreen titled "Konkursy", reading the contests and hasError
 * flows of ContestsViewModel as Compose state so that each new value redraws the screen. While
 * hasError is true, it shows a centred message and a button that reruns loadContests. Otherwise
 * each contest gets a headline of up to two lines followed by its ContestTile, which receives the
 * urlLauncher. The caller's modifier goes on whichever root layout is chosen.
 */
package com.obmebex.selvolix.ui.screens.competition

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.obmebex.selvolix.ui.components.BaseScreen
import com.obmebex.selvolix.ui.screens.home.components.ContestTile
import com.obmebex.selvolix.ui.theme.Dimens
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.util.UrlLauncher

@Composable
fun ContestsScreen(
    viewModel: ContestsViewModel,
    navController: NavController,
    urlLauncher: UrlLauncher,
    modifier: Modifier = Modifier
) {
    BaseScreen("Konkursy") {
        // The flow starts as an empty list, so the first frames show no contests until the
        // repository call returns.
        val contests by viewModel.contests.collectAsState()
        val hasError by viewModel.hasError.collectAsState()
        // A failed load says so and offers a retry, instead of an empty list.
        if (hasError) {
            Column(
                modifier = modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Nie udało się pobrać konkursów.")
                Spacer(Modifier.height(16.dp))
                // loadContests clears hasError as soon as its coroutine starts, so this view gives
                // way to the list, still empty, while the reload runs.
                Button(onClick = { viewModel.loadContests() }) {
                    Text("Spróbuj ponownie")
                }
            }
            // Leaves only the BaseScreen content lambda, so the list below is not also drawn under
            // the error layout.
            return@BaseScreen
        }
        LazyColumn(modifier = modifier.padding(8.dp)) {
            // No key is given, so rows are tracked by their position in the list.
            items(contests) {
                // Long headlines are cut to two lines with an ellipsis, which keeps each row's
                // header height bounded.
                Text(
                    text = it.headline,
                    modifier = Modifier.padding(end = 4.dp, start = 4.dp),
                    style = RmfTypography().headlineMedium,
                    color = blueRmf,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                ContestTile(it, urlLauncher)
                Spacer(modifier = Modifier.height(8.dp))
            }
            // Adds trailing space after the last tile, so the final contest can scroll clear of
            // the bottom edge.
            item {
                Spacer(modifier = Modifier.height(Dimens.bottomPadding))
            }
        }
    }
}
