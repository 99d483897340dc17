/*
 * Shows RMF 24 news by category: a full-screen animation while the view model's uiState is
 * Loading, its message with a retry button on Error, and on Success a scrollable tab row bound to
 * a horizontal pager with one page per category. One pager state drives both the selected tab and
 * the visible page, so tapping a tab scrolls the pager and swiping moves the tab highlight. Each
 * page looks up its news and pagination state by category slug and calls loadCategoryNews when
 * composed. Once news exists, it shows a two-column grid and passes grid and pager state to
 * trackPageVisibility whenever its list size, loading flags or visibility change. Tapping a tile
 * stores the category's list and position in Rmf24NavigationData and then navigates.
 */
package com.obmebex.selvolix.ui.screens.rmf24

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import com.obmebex.selvolix.data.model.News
import com.obmebex.selvolix.ui.app.Route
import com.obmebex.selvolix.ui.common.ImageLoadingAnimation
import com.obmebex.selvolix.ui.components.BaseScreen
import com.obmebex.selvolix.ui.screens.home.components.NewsTile
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.yellowRmf
import kotlinx.coroutines.launch

@Composable
fun Rmf24CategoriesScreen(
    viewModel: Rmf24CategoriesViewModel,
    navController: NavController,
    modifier: Modifier = Modifier
) {
    BaseScreen("Newsy RMF 24 - Kategorie") {
    // The branch is picked from whatever uiState holds at this composition, and the modifier
    // parameter is applied only to the Success layout.
    when (val state = viewModel.uiState) {
        is Rmf24UiState.Loading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                ImageLoadingAnimation()
            }
        }
        is Rmf24UiState.Error -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(state.message)
                    Spacer(modifier = Modifier.height(16.dp))
                    // Retry is handed to the view model; this screen keeps no error state of its
                    // own.
                    Button(onClick = { viewModel.retry() }) {
                        Text("Ponów")
                    }
                }
            }
        }
        is Rmf24UiState.Success -> {
            // pageCount is a lambda read from the current Success state, so the page count always
            // equals the number of categories and tab index i matches page i.
            val pagerState = rememberPagerState(
                initialPage = 0,
                initialPageOffsetFraction = 0f,
                pageCount = { state.categories.size }
            )
            // Scope tied to this composition, needed because animateScrollToPage is a suspend call
            // and cannot run directly from a click handler.
            val coroutineScope = rememberCoroutineScope()

            Column(
                modifier = modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Zakładki kategorii
                Surface(
                    modifier = Modifier.padding(top = 0.dp, bottom = 0.dp),
                    color = yellowRmf
                ) {
                    // selectedTabIndex follows pagerState.currentPage, so a swipe alone updates
                    // the highlighted tab without any separate tab state.
                    ScrollableTabRow(
                        selectedTabIndex = pagerState.currentPage,
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                        containerColor = yellowRmf,
                        edgePadding = 8.dp,
                        indicator = { tabPositions ->
                            Box(
                                modifier = Modifier
                                    .tabIndicatorOffset(tabPositions[pagerState.currentPage])
                                    .fillMaxSize()
                                    .padding(horizontal = 2.dp)
                                    .background(blueRmf, RoundedCornerShape(16.dp))
                                    .zIndex(2f)
                            )
                        },
                        divider = { TabDivider() },
                        tabs = {
                            state.categories.forEachIndexed { index, category ->
                                val tabSelected = pagerState.currentPage == index

                                // A selected tab gets a transparent background and white text so
                                // the blue rounded indicator behind it shows through; unselected
                                // tabs are white with blue text.
                                Tab(
                                    selected = tabSelected,
                                    onClick = {
                                        coroutineScope.launch {
                                            // Only the pager is scrolled here; the tab highlight
                                            // changes as a result, once currentPage changes during
                                            // the animation.
                                            pagerState.animateScrollToPage(index)
                                        }
                                    },
                                    modifier = Modifier
                                        .padding(horizontal = 4.dp)
                                        .clip(shape = RoundedCornerShape(16.dp))
                                        .zIndex(4f)
                                        .background(if (tabSelected) Color.Transparent else Color.White)
                                ) {
                                    Text(
                                        text = category.category,
                                        modifier = Modifier
                                            .padding(horizontal = 16.dp, vertical = 4.dp)
                                            .zIndex(16f),
                                        color = if (tabSelected) Color.White else blueRmf,
                                        style = RmfTypography().labelMedium
                                    )
                                }
                            }
                        })
                }

                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize()
                ) { page ->
                    val category = state.categories[page]
                    // A slug missing from the map is treated as an empty list, which leads to the
                    // loading animation below rather than an error.
                    val newsList = state.newsByCategory[category.slug] ?: emptyList()

                    // Wczytaj dane dla tej kategorii przy pierwszym wyświetleniu
                    LaunchedEffect(key1 = category.slug) {
                        // Keyed only by slug, so it does not restart on recomposition of this
                        // page, only when the page content enters composition again or the slug
                        // changes.
                        loadCategoryNews(viewModel, category)
                    }

                    // An empty list is shown the same way as a first load in progress, and neither
                    // the grid nor the scroll tracking effect is composed in that case.
                    if (newsList.isEmpty()) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            ImageLoadingAnimation()
                        }
                    } else {
                        // A fresh default pagination state is used when the map has no entry for
                        // this slug.
                        val categoryPaginationState =
                            state.paginationByCategory[category.slug] ?: Rmf24CategoryPaginationState()

                        // GridState dla śledzenia pozycji przewijania w gridzie
                        val gridState = rememberLazyGridState()

                        // The pager can compose neighbouring pages too, so this flag tells the
                        // effect below whether this page is the one on screen.
                        val isCurrentPage = pagerState.currentPage == page

                        // Reaguj na zmianę strony
                        LaunchedEffect(
                            category.slug,
                            newsList.size,
                            categoryPaginationState.isLoading,
                            categoryPaginationState.hasMorePages,
                            isCurrentPage
                        ) {
                            // Any key change cancels the running effect and starts a new one with
                            // fresh values; for example, when a later batch grows newsList from 10
                            // to 20 items, this call runs again with the new size and pagination
                            // state.
                            trackPageVisibility(
                                isCurrentPage = isCurrentPage,
                                gridState = gridState,
                                pagerState = pagerState,
                                page = page,
                                paginationState = categoryPaginationState,
                                viewModel = viewModel,
                                category = category
                            )
                        }

                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(8.dp),
                            state = gridState,
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Items are addressed by index only, so tile identity follows position
                            // in newsList.
                            items(newsList.size) { index ->
                                val rmf24News = newsList[index]
                                // The tile link prefers linkAv and falls back to link, matching
                                // the link used for navigation on click.
                                val news = News(
                                    title = rmf24News.title,
                                    link = rmf24News.linkAv ?: rmf24News.link,
                                    lead = rmf24News.lead,
                                    photo = rmf24News.photo,
                                    date = rmf24News.date
                                )
                                // The click stores the whole list, the tapped index, the slug,
                                // pagination state and category name before navigating.
                                Box(
                                    modifier = Modifier.clickable {
                                        // Set the news list in NavigationData

                                        Rmf24NavigationData.setData(
                                            newsList = newsList,
                                            currentIndex = index,
                                            categorySlug = category.slug,
                                            paginationState = categoryPaginationState,
                                            categoryName = category.category
                                        )

                                        // Use linkAv if available for the URL
                                        val linkToUse = rmf24News.linkAv ?: rmf24News.link
                                        // If both linkAv and link are null, the navigation data
                                        // has still been set, but no navigation happens.
                                        linkToUse?.let {
                                            navController.navigate(Route.Rmf24InCategory(it))
                                        }
                                    },
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    NewsTile(news = news, fillWidth = true)
                                }
                            }

                            // Pokaż indykator ładowania na końcu listy, jeśli to nie pierwsza partia
                            if (categoryPaginationState.isLoading && categoryPaginationState.currentPage > 1) {
                                // Span of 2 makes the indicator take a full row in the two-column
                                // grid instead of sitting in one cell.
                                item(span = { GridItemSpan(2) }) {
                                    LoadMoreIndicator()
                                }
                            }
                        }
                    }
                }
            }
        }
    } }
}

// Thin line under the category tabs.
@Composable
private fun TabDivider() {
    // Uses the tab indicator's blue at 20 percent alpha, so the line stays lighter than the
    // selected tab.
    HorizontalDivider(thickness = 1.dp, color = blueRmf.copy(alpha = 0.2f))
}

// Spinner at the foot of the grid while a later page loads.
@Composable
private fun LoadMoreIndicator() {
    // Full width plus padding centres the small spinner across the full-width grid row it is
    // placed in.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = blueRmf,
            strokeWidth = 2.dp
        )
    }
}
