/*
 * Shows the articles of one RMF 24 category as a horizontal pager of WebViews, one article per
 * page, starting at the index held in Rmf24NavigationData. The screen copies that shared object's
 * news list and index into local state and builds the pager from them. An effect restarts on every
 * page or list-size change and calls loadMoreNewsForCategory once the user is within three pages
 * of the end. That function marks paginationState as loading for one second and then restores it,
 * so the effect's own isLoading check keeps calls from overlapping. Each page keeps its own
 * loading, error, progress and reload state, which chooses between the article, a loading overlay
 * and an error view with a retry button.
 */
package com.obmebex.selvolix.ui.screens.rmf24

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.obmebex.selvolix.ui.common.ImageLoadingAnimation
import com.obmebex.selvolix.ui.components.BaseScreen
import com.obmebex.selvolix.ui.components.WebViewComponent
import com.obmebex.selvolix.ui.theme.backgroundRmf
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.RmfTypography
import kotlinx.coroutines.delay

/**
 * Funkcja do doładowywania więcej newsów - ustawia flagę ładowania w stanie paginacji na czas opóźnienia
 */
private suspend fun loadMoreNewsForCategory() {
    // The guard reads the shared state again even though the caller checked it, because the caller
    // read its values before this suspend call began; it returns early only when isLoading is
    // exactly true or hasMorePages is exactly false.
    val isCurrentlyLoading = Rmf24NavigationData.paginationState.isLoading
    val hasMorePagesCurrent = Rmf24NavigationData.paginationState.hasMorePages

    if (isCurrentlyLoading == true || hasMorePagesCurrent == false) {
        return
    }

    // The snapshot is taken before isLoading is raised, so the copy made in the finally block
    // starts from the values as they were before loading.
    val currentPaginationState = Rmf24NavigationData.paginationState
    // Raising isLoading before the delay makes both this guard and the pager effect's check skip
    // further calls until the flag is cleared.
    Rmf24NavigationData.paginationState = currentPaginationState.copy(isLoading = true)

    try {
        // The function waits here for one second and changes nothing else; when the calling
        // LaunchedEffect restarts, this delay is cancelled and the finally block still runs.
        delay(1000)
    } finally {
        // Restores from the snapshot taken before the delay, so any other change made to
        // paginationState during that second is replaced by the old values with isLoading =
        // false. It runs also when a page change cancels the delay.
        Rmf24NavigationData.paginationState = currentPaginationState.copy(isLoading = false)
    }
}

/**
 * Ekran przeglądarki news'ów w kategorii Rmf24 - artykuły wyświetlane w WebView w poziomym pagerze
 * 
 * @param newsUrl URL artykułu (nieużywany - artykuły pochodzą z Rmf24NavigationData)
 * @param navController Kontroler nawigacji
 * @param modifier Modifier dla styling Compose
 */
@Composable
fun Rmf24InCategoryScreen(
    newsUrl: String,
    navController: NavController,
    modifier: Modifier = Modifier
) {
    // The title is built from categoryName, and newsUrl is not read anywhere in this body, so
    // articles come only from Rmf24NavigationData.
    BaseScreen("Newsy RMF 24 - Kategoria - ${Rmf24NavigationData.categoryName}") {
        // The list and start index are copied into remembered state so the pager reads one stable
        // value; the effect below refreshes these copies whenever a recomposition sees a different
        // newsList or currentIndex in Rmf24NavigationData.
        val newsList = remember { mutableStateOf(Rmf24NavigationData.newsList) }
        val initialIndex = remember { mutableStateOf(Rmf24NavigationData.currentIndex) }

        LaunchedEffect(Rmf24NavigationData.newsList, Rmf24NavigationData.currentIndex) {
            newsList.value = Rmf24NavigationData.newsList
            initialIndex.value = Rmf24NavigationData.currentIndex
        }

        // With an empty list nothing is drawn inside BaseScreen and no pager state is created, so
        // the page lambda never indexes an empty list.
        if (newsList.value.isNotEmpty()) {
            // initialPage is used only when the pager state is first created, so later changes to
            // initialIndex do not move the pager; pageCount is a lambda that reads newsList.value,
            // so the page count follows list updates.
            val pagerState = rememberPagerState(
                initialPage = initialIndex.value,
                pageCount = { newsList.value.size }
            )
            val coroutineScope = rememberCoroutineScope()

            // Keyed on the current page and the list size, this effect restarts on every swipe or
            // list growth, which cancels any loadMoreNewsForCategory call still waiting from the
            // previous run.
            LaunchedEffect(pagerState.currentPage, newsList.value.size) {
                val currentPage = pagerState.currentPage
                val totalSize = newsList.value.size
                val isCurrentlyLoading = Rmf24NavigationData.paginationState.isLoading
                val hasMorePagesCurrent = Rmf24NavigationData.paginationState.hasMorePages

                // Loading starts on the last three pages: with 10 articles, totalSize - 3 is 7, so
                // pages 7, 8 and 9 qualify; with fewer than 3 articles the threshold is negative
                // and every page qualifies.
                if (currentPage >= totalSize - 3 && hasMorePagesCurrent == true && isCurrentlyLoading == false) {
                    loadMoreNewsForCategory()
                }
            }

            Column(
                modifier = modifier
                    .fillMaxSize()
                    .background(backgroundRmf),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // beyondViewportPageCount = 1 keeps one page composed on each side of the visible
                // one, so the WebViews of neighbouring articles start loading before the user
                // swipes to them.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                    beyondViewportPageCount = 1,
                    pageSpacing = 0.dp,
                    userScrollEnabled = true,
                    reverseLayout = false
                ) { page: Int ->
                    val news = newsList.value[page]
                    // These flags are remembered per page, so each article has its own state, and
                    // they start over if that page leaves composition and is composed again.
                    var isWebViewLoading by remember { mutableStateOf(true) }
                    var hasError by remember { mutableStateOf(false) }
                    // loadingProgress, not isWebViewLoading, decides whether the loading overlay
                    // is shown.
                    var loadingProgress by remember { mutableStateOf(0) }
                    // reloadCount is passed to WebViewComponent as reloadKey, and the retry button
                    // increments it.
                    var reloadCount by remember { mutableStateOf(0) }

                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(8.dp)
                    ) {
                        // linkAv is preferred over link; if both are null, an empty URL is passed.
                        val articleUrl = news.linkAv ?: news.link ?: ""

                        // The callbacks keep the page flags in step: onPageStarted resets progress
                        // to 0 and clears the error, and onPageFinished sets progress to 100.
                        // Because onPageFinished also clears hasError, an error view shown earlier
                        // is hidden if the page still finishes.
                        WebViewComponent(
                            url = articleUrl,
                            modifier = Modifier.fillMaxSize(),
                            onPageStarted = { url ->
                                isWebViewLoading = true
                                hasError = false
                                loadingProgress = 0
                            },
                            onPageFinished = { url ->
                                isWebViewLoading = false
                                hasError = false
                                loadingProgress = 100
                            },
                            onError = { errorUrl ->
                                isWebViewLoading = false
                                hasError = true
                            },
                            onProgressChanged = { progress ->
                                loadingProgress = progress
                            },
                            reloadKey = reloadCount
                        )

                        // Nakładka ładowania widoczna do 40% postępu wczytywania strony
                        if (!hasError && loadingProgress < 40) {
                            // This overlay comes after the WebView in the same Box, so it is drawn
                            // on top, and its white background hides the page until progress
                            // reaches 40. At 35 it shows, at 40 it is gone, and it never shows
                            // together with the error view.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.White),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(16.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Box(
                                        modifier = Modifier.size(64.dp)
                                    ) {
                                        ImageLoadingAnimation()
                                    }

                                    Text(
                                        text = "Ładowanie artykułu...",
                                        color = blueRmf,
                                        textAlign = TextAlign.Center,
                                        style = RmfTypography().bodyLarge
                                    )
                                }
                            }
                        }

                        if (hasError) {
                            // The error view also covers the WebView; it stays until a retry, or a
                            // later onPageStarted or onPageFinished, clears hasError.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.White),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(16.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = "❌",
                                        fontSize = 48.sp
                                    )

                                    Text(
                                        text = "Nie udało się załadować artykułu",
                                        color = blueRmf,
                                        textAlign = TextAlign.Center,
                                        style = RmfTypography().bodyLarge
                                    )

                                    // The hint uses the same blue at 70% opacity to rank it below
                                    // the main message.
                                    Text(
                                        text = "Sprawdź połączenie internetowe i spróbuj ponownie",
                                        color = blueRmf.copy(alpha = 0.7f),
                                        textAlign = TextAlign.Center,
                                        style = RmfTypography().bodyMedium
                                    )

                                    // The button clears the flags and loads the article again,
                                    // which shows the loading overlay from progress 0.
                                    Button(
                                        onClick = {
                                            hasError = false
                                            isWebViewLoading = true
                                            reloadCount++
                                        },
                                        shape = RoundedCornerShape(8.dp),
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = blueRmf
                                        )
                                    ) {
                                        Text("Spróbuj ponownie")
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
