/*
 * Shows a two-page history of played songs, today and yesterday, fed by two state flows from the
 * view model. The tab row and the horizontal pager share one pager state, so tapping a tab
 * animates the pager and swiping changes the selected tab. While the first page is showing,
 * today's songs are loaded and then refreshed on a timer; moving to another page cancels that
 * timer. Each page shows a loading message, an empty message or a scrolling list, depending on its
 * songs and its loading flag.
 */
package com.obmebex.selvolix.ui.screens.playedhistory

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.obmebex.selvolix.data.model.PlayedSong
import com.obmebex.selvolix.ui.components.BaseScreen
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.blueRmf

import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PlayedHistoryScreen(
   viewModel: PlayedHistoryViewModel,
   navController: NavController,
   modifier: Modifier = Modifier
) {
   BaseScreen("Co było grane?") {
      val todayUiState by viewModel.todayUiState.collectAsState()
      val yesterdayUiState by viewModel.yesterdayUiState.collectAsState()
      // The page count of 2 must match the two tabs and the two branches in the pager content; any
      // other page index would render nothing.
      val pagerState = rememberPagerState(pageCount = { 2 })
      // The scope is tied to this composition because animateScrollToPage suspends and tab click
      // handlers cannot.
      val coroutineScope = rememberCoroutineScope()
      
      // Extract songs from UI states
      val todaySongs = when (val state = todayUiState) {
         is PlayedHistoryUiState.Success -> state.songs
         else -> emptyList()
      }
      // Any state other than Success yields an empty list, so the tab falls back to its loading or
      // empty message instead of stale songs.
      val yesterdaySongs = when (val state = yesterdayUiState) {
         is PlayedHistoryUiState.Success -> state.songs
         else -> emptyList()
      }
      
      // Auto-refresh today's songs every 3 minutes
      LaunchedEffect(pagerState.currentPage) {
         // The effect is keyed on the current page, so it restarts on every page change: leaving
         // page 0 cancels this endless loop, and returning starts a fresh full wait before the
         // next refresh.
         if (pagerState.currentPage == 0) {
            while (true) {
               kotlinx.coroutines.delay(180000) // 3 minutes
               viewModel.refreshToday()
            }
         }
      }

      // Load data when tab is selected
      LaunchedEffect(pagerState.currentPage) {
         // This runs on first composition and each time page 0 becomes current, giving an
         // immediate load, while the loop above only refreshes after its delay; page 1 starts no
         // load here.
         if (pagerState.currentPage == 0) {
            viewModel.loadTodaySongs()
         }
      }
      
      Column(
         modifier = modifier.fillMaxSize(),
         verticalArrangement = Arrangement.Top,
         horizontalAlignment = Alignment.Start
      ) {
         // Tab Row
         TabRow(
            selectedTabIndex = pagerState.currentPage,
            containerColor = Color.White,
            contentColor = blueRmf
         ) {
            Tab(
               selected = pagerState.currentPage == 0,
               onClick = {
                  coroutineScope.launch {
                     // Only the pager is moved; the tab row follows because both read the same
                     // currentPage.
                     pagerState.animateScrollToPage(0)
                  }
               },
               text = { 
                  Text(
                     text = "Dzisiaj",
                     fontWeight = if (pagerState.currentPage == 0) FontWeight.Bold else FontWeight.Normal
                  )
               }
            )
            Tab(
               selected = pagerState.currentPage == 1,
               onClick = {
                  coroutineScope.launch {
                     pagerState.animateScrollToPage(1)
                  }
               },
               text = { 
                  Text(
                     text = "Wczoraj",
                     fontWeight = if (pagerState.currentPage == 1) FontWeight.Bold else FontWeight.Normal
                  )
               }
            )
         }
         
         // Tab Content with HorizontalPager for swipe support
         HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
         ) { page ->
            when (page) {
               0 -> {
                  PlayedSongsTab(
                     songs = todaySongs,
                     isLoading = todayUiState is PlayedHistoryUiState.Loading,
                     modifier = Modifier.fillMaxSize()
                  )
               }
               1 -> {
                  PlayedSongsTab(
                     songs = yesterdaySongs,
                     isLoading = yesterdayUiState is PlayedHistoryUiState.Loading,
                     modifier = Modifier.fillMaxSize()
                  )
               }
            }
         }
      }
   }
}

@Composable
private fun PlayedSongsTab(
   songs: List<PlayedSong>,
   isLoading: Boolean = false,
   modifier: Modifier = Modifier
) {
   // Songs passed from the screen are empty for every non-Success state, so with this caller a
   // Loading state always reaches this branch.
   if (isLoading && songs.isEmpty()) {
      Box(
         modifier = modifier.fillMaxSize(),
         contentAlignment = Alignment.Center
      ) {
         Text(
            text = "Ładowanie...",
            style = RmfTypography().bodyLarge
         )
      }
   } else if (songs.isEmpty()) {
      // Reached for a Success state with no songs, or for any state that is neither Success nor
      // Loading.
      Box(
         modifier = modifier.fillMaxSize(),
         contentAlignment = Alignment.Center
      ) {
         Text(
            text = "Brak danych o granych utworach",
            style = RmfTypography().bodyLarge
         )
      }
   } else {
      LazyColumn(
         modifier = modifier.fillMaxSize(),
         contentPadding = PaddingValues(vertical = 8.dp),
         verticalArrangement = Arrangement.spacedBy(4.dp)
      ) {
         // Items are identified by position only, with no keys, so a refresh that shifts the list
         // makes existing cards match new indexes.
         items(songs.size) { index ->
            PlayedCard(songs[index])
         }
         
         // Bottom spacer
         item {
            // This 16 dp spacer adds to the 8 dp bottom content padding, leaving 24 dp plus one 4
            // dp gap after the last card.
            Spacer(modifier = Modifier.height(16.dp))
         }
      }
   }
}
