/*
 * Shows a news screen split into categories, driven by viewModel.uiState. It has three states: a
 * loading animation, an error with a retry button, or, on success, a tab row kept in step with a
 * horizontal pager that shows one category's news per page. The pager state alone decides which
 * tab is selected. Tapping a tab animates the pager to that page, and swiping changes currentPage,
 * which the tab row and its indicator read back. Each page asks the view model for news when its
 * list is empty. After that it asks for currentPage + 1 once the last visible row comes within
 * three items of the end, but only while that category is not loading and still has more pages.
 * shouldLoadMore holds that distance check for both triggers.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import com.obmebex.selvolix.data.model.RmfNews
import com.obmebex.selvolix.ui.common.ImageLoadingAnimation
import com.obmebex.selvolix.ui.components.BaseScreen
import com.obmebex.selvolix.ui.screens.home.components.RmfNewsColumn
import com.obmebex.selvolix.ui.theme.BlueRmf
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.YellowRmf
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

@Composable
fun RmfNewsScreen(
    viewModel: RmfNewsViewModel,
    navController: NavController,
    modifier: Modifier = Modifier
) {
    BaseScreen("RMF FM Hot News - Kategorie") {

        // Binding uiState in the when subject lets each branch smart-cast it and read message,
        // categories or the per-category maps directly.
        when (val uiState = viewModel.uiState) {

            is RmfNewsUiState.Loading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Whole-screen loading, shown before any categories exist; each page later has
                    // its own spinner.
                    ImageLoadingAnimation()
                }
            }

            is RmfNewsUiState.Error -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(uiState.message)
                        Spacer(Modifier.height(16.dp))
                        // Retry is handed to the view model; this screen only re-renders whatever
                        // state it then exposes.
                        Button(onClick = { viewModel.retry() }) {
                            Text("Spróbuj ponownie")
                        }
                    }
                }
            }

            is RmfNewsUiState.Success -> {
                // Tabs, pager pages and the lookups into newsByCategory and paginationByCategory
                // all use this list's order and each category's id, so index i means the same
                // category everywhere.
                val categories = uiState.categories

                // Pager event index 0 = Tab1
                val pagerState = rememberPagerState(pageCount = { categories.size })
                // Scope tied to this composition, needed because animateScrollToPage is a suspend
                // call and a tab's onClick is not.
                val scope = rememberCoroutineScope()

                Column(
                    modifier = modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Tabs dopasowujące się do ilości tabs
                    Surface(
                        modifier = Modifier.padding(top = 0.dp, bottom = 0.dp),
                        color = YellowRmf
                    ) {
                        // The indicator draws a blue rounded pill under the tab at
                        // pagerState.currentPage, and the empty divider removes the default
                        // underline. The zIndex values (indicator 2, tab 4, text 16) keep the
                        // label drawn above the pill.
                        TabRow(
                            selectedTabIndex = pagerState.currentPage,
                            modifier = Modifier.padding(vertical = 16.dp, horizontal = 4.dp),
                            containerColor = YellowRmf,

                            indicator = { tabPositions ->
                                Box(
                                    modifier = Modifier
                                        .tabIndicatorOffset(tabPositions[pagerState.currentPage])
                                        .fillMaxSize()
                                        .padding(horizontal = 2.dp)
                                        .background(
                                            color = BlueRmf,
                                            shape = RoundedCornerShape(16.dp)
                                        )
                                        .zIndex(2f)
                                )
                            },

                            divider = {},
                        )
                        {
                            // One tab per category; its index is the pager page it scrolls to.
                            categories.forEachIndexed { index, category ->

                                val isSelected = pagerState.currentPage == index

                                // Unselected tabs get a white background, which would cover the
                                // indicator. The selected tab is transparent so the blue pill
                                // shows through, and its text switches to white to contrast with
                                // it.
                                Tab(
                                    selected = isSelected,
                                    onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                                    modifier = Modifier
                                        .padding(horizontal = 4.dp)
                                        .clip(RoundedCornerShape(16.dp))
                                        .zIndex(4f)
                                        .background(
                                            color = if (!isSelected) Color.White else Color.Transparent
                                        )
                                ) {
                                    // Long category names scroll sideways forever with a marquee,
                                    // starting after 1000 ms and pausing 1000 ms between runs,
                                    // instead of wrapping, since maxLines is 1.
                                    Text(
                                        text = category.category,
                                        modifier = Modifier
                                            .padding(vertical = 4.dp, horizontal = 4.dp)
                                            .basicMarquee(
                                                iterations = Int.MAX_VALUE,
                                                repeatDelayMillis = 1000,
                                                initialDelayMillis = 1000,
                                                velocity = 30.dp
                                            )
                                            .zIndex(16f),
                                        color = if (isSelected) Color.White else BlueRmf,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = RmfTypography().labelMedium
                                    )
                                }
                            }
                        }
                    }

                    // Swipe do zmiany zakładki
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize()
                    ) { page ->

                        val category = categories[page]
                        // A category with no entry yet gets an empty list and a default
                        // CategoryPaginationState, so a page that was never fetched looks the same
                        // as an empty one.
                        val newsList = uiState.newsByCategory[category.id] ?: emptyList()
                        val paginationState =
                            uiState.paginationByCategory[category.id] ?: CategoryPaginationState()

                        // Pobierz newsy dla strony jeśli niezaładowana
                        LaunchedEffect(category.id) {
                            // Keyed on category.id, so it runs when a page with that id enters
                            // composition, not on every recomposition. The empty-list check stops
                            // a refetch when the page comes back already filled. No page number is
                            // passed here, so the view model's default applies.
                            if (newsList.isEmpty()) {
                                viewModel.loadNewsForCategory(category.id)
                            }
                        }

                        // With no items, isLoading decides between a spinner and a failure
                        // message; there is no separate "empty category" view.
                        if (newsList.isEmpty()) {
                            // przy pustej liście news progressbar else nie udało się pobrać
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            )
                            {
                                // isLoading tells an in-flight request apart from one that
                                // finished without adding items.
                                if (paginationState.isLoading) {

                                    ImageLoadingAnimation()
                                } else {

                                    Column(
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        Text("Nie udało się pobrać newsów.")
                                        Spacer(Modifier.height(8.dp))
                                        // The retry calls the same loader as the first fetch,
                                        // again without a page number.
                                        Button(
                                            onClick = {
                                                viewModel.loadNewsForCategory(category.id)
                                            },
                                            content = {Text("Spróbuj ponownie")}
                                        )
                                    }
                                }
                            }
                        } else {
                            // kolumna newsów
                            val listState = rememberLazyListState()
                            // Number of rows from the end at which the next page is requested.
                            // Example: with 20 items, loading starts once the last visible index
                            // reaches 16.
                            val loadMoreThreshold = 3

                            // A one-off check each time the list grows. It reads the layout at
                            // that moment, so a short page that leaves the end already in view
                            // asks for the next page without the user scrolling.
                            LaunchedEffect(newsList.size) {
                                if (shouldLoadMore(listState, newsList, threshold = loadMoreThreshold) &&
                                    !paginationState.isLoading && paginationState.hasMorePages
                                ) {
                                    // Asks for the page after the one last recorded in
                                    // paginationState, only when nothing is loading and more pages
                                    // exist.
                                    viewModel.loadNewsForCategory(category.id, paginationState.currentPage + 1)
                                }
                            }

                            // All pagination fields are keys because the collector below captures
                            // paginationState and newsList. Restarting on any change keeps the
                            // guard from reading stale isLoading or currentPage values.
                            LaunchedEffect(
                                listState,
                                newsList.size,
                                paginationState.currentPage,
                                paginationState.isLoading,
                                paginationState.hasMorePages
                            ) {
                                // snapshotFlow re-evaluates whenever listState.layoutInfo changes
                                // during scrolling and emits only when the result differs from the
                                // last one. Together with the filter, one request fires each time
                                // the check turns true, not on every scroll frame.
                                snapshotFlow {
                                    shouldLoadMore(listState, newsList, threshold = loadMoreThreshold)
                                }
                                    .filter { it }
                                    .collect {
                                        // Same guard as the one-off check, so the two triggers
                                        // cannot both start a request while one is running or
                                        // after the last page.
                                        if (!paginationState.isLoading && paginationState.hasMorePages) {
                                            viewModel.loadNewsForCategory(category.id, paginationState.currentPage + 1)
                                        }
                                    }
                            }
                            // This listState is the same object shouldLoadMore reads, so scrolling
                            // this list is what drives pagination.
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(8.dp),
                                state = listState
                            ) {
                                // Each row also gets the whole list, its index, the category and
                                // the pagination state, along with its own news item.
                                items(newsList.size) { newsIndex ->
                                    RmfNewsColumn(
                                        news = newsList[newsIndex],
                                        navController = navController,
                                        newsList = newsList,
                                        currentIndex = newsIndex,
                                        categoryId = category.id,
                                        paginationState = paginationState,
                                        categoryName = category.category
                                    )
                                }

                                // loading na dole kiedy ładuje strone
                                if (paginationState.isLoading && paginationState.currentPage > 1) {
                                    // A footer spinner, shown only when a page after the first is
                                    // loading. While page 1 loads with items already present, no
                                    // footer appears.
                                    item {
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(16.dp),
                                            contentAlignment = Alignment.Center
                                        ) {

                                            CircularProgressIndicator(
                                                modifier = Modifier.size(24.dp),
                                                strokeWidth = 2.dp
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

// czy ostatni widoczny element jest w odległości threshold od końca listy
internal fun shouldLoadMore(
    listState: LazyListState,
    newsList: List<RmfNews>,
    threshold: Int
): Boolean {
    // Index of the last row in the viewport, or -1 when nothing is laid out yet. Note that the
    // index counts every item in the LazyColumn, including the footer.
    val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
    // Example: 10 items and a threshold of 3 give a limit of 6, so this is true once row 6 or
    // later is visible. With an empty list the limit is -4, so even -1 returns true.
    return lastVisibleItem >= newsList.size - 1 - threshold
}
