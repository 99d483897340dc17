/*
 * Shows a category's articles as a horizontal swipe pager inside BaseScreen, one web page per
 * article, with the category name in the title. The article list, starting index and pagination
 * flags come from the shared NewsNavigationData object. The screen copies the list and index into
 * local Compose state and refreshes them from an effect. When the user nears the end of the list,
 * a page change calls loadMoreNewsForCategory, which sets and clears the shared isLoading flag
 * around a one-second delay. On each page, WebViewComponent callbacks drive progress and error
 * state for that page, which pick a loading or error overlay, and a retry raises a counter passed
 * back as the reload key.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
 * Symuluje ładowanie kolejnych wiadomości dla kategorii (paginacja)
 */
private suspend fun loadMoreNewsForCategory() {
    // Snapshot of the shared pagination state taken once on entry; both later writes are copies of
    // this snapshot, so each differs from it only in isLoading.
    val state = NewsNavigationData.paginationState

    // Sprawdź czy już trwa ładowanie lub czy nie ma więcej stron
    if (state.isLoading || !state.hasMorePages) return
    
    // Ustaw stan ładowania
    NewsNavigationData.paginationState = state.copy(isLoading = true)
    
    // Symulacja opóźnienia ładowania
    try {
        // delay can be cancelled: when the calling LaunchedEffect restarts because the page or
        // list size changed, the delay throws CancellationException and the finally block still
        // clears isLoading, so the guard above lets a later call through.
        delay(1000)
    } finally {
        // Po prostu resetujemy stan ładowania, also when a page change cancels the delay
        NewsNavigationData.paginationState = state.copy(isLoading = false)
    }
}

/**
 * Takes the starting article and the list from NewsNavigationData, not from newsUrl; the body runs
 * inside BaseScreen's content lambda, so the early return below leaves only BaseScreen's own frame
 * on screen.
 */
@Composable
fun RmfNewsInCategoryScreen(newsUrl: String, navController: NavController, modifier: Modifier = Modifier) {
    BaseScreen(
        "RMF FM Hot News - Kategoria - ${NewsNavigationData.categoryName}"
    ) {
        // Reactive state for news list - this will cause recomposition when it changes
        val newsListState = remember { mutableStateOf(NewsNavigationData.newsList) }
        // Held in remember so the pager's initialPage and pageCount read Compose state, and later
        // assignments recompose whatever reads it.
        val currentIndexState = remember { mutableStateOf(NewsNavigationData.currentIndex) }
        
        // Update state when NewsNavigationData changes
        LaunchedEffect(NewsNavigationData.newsList, NewsNavigationData.currentIndex) {
            // The effect restarts whenever the key values read during composition differ from
            // those of its previous run, and it then copies the current shared values into the
            // local states.
            newsListState.value = NewsNavigationData.newsList
            currentIndexState.value = NewsNavigationData.currentIndex
        }
        
        // Jeśli lista newsów jest pusta, nic nie pokazuj
        if (newsListState.value.isEmpty()) {
            // Returning before rememberPagerState means no pager exists for an empty list; a later
            // non-empty list creates one that starts at currentIndexState.
            return@BaseScreen
        }

        // Stan pagera z liczbą stron tylko na potrzeby renderowania (aktualna lista)
        val pagerState = rememberPagerState(
            initialPage = currentIndexState.value,
            pageCount = { newsListState.value.size } // prosta, lokalna lambda
        )
        
        // Obserwujemy zmiany strony i ładujemy więcej wiadomości gdy zbliżamy się do końca
        LaunchedEffect(pagerState.currentPage, newsListState.value.size) {
            // Restarted on every change of current page or list size, which cancels any load still
            // waiting in its delay.
            val currentPage = pagerState.currentPage
            val totalPages = newsListState.value.size
            // Example: with 10 articles, page index 7 leaves 3 and starts a load, index 6 leaves 4
            // and does not, and the last page leaves 1.
            val remainingPages = totalPages - currentPage
            
            // Automatycznie ładujemy więcej wiadomości gdy zbliżamy się do końca (3 strony przed końcem)
            if (remainingPages <= 3 && 
                NewsNavigationData.paginationState.hasMorePages && 
                !NewsNavigationData.paginationState.isLoading) {
                
                // loadMoreNewsForCategory repeats the hasMorePages and isLoading checks, so a call
                // made while a load is already running returns at once.
                loadMoreNewsForCategory()
            }
        }
        // Kontener na pager
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(backgroundRmf)
        ) {
            // Pager HorizontalPager
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 1,
                pageSpacing = 0.dp,
                userScrollEnabled = true
            ) { page ->
                val article = newsListState.value[page]
                // These remembers live in the page's own composition, so each article keeps its
                // own progress and error state; with beyondViewportPageCount = 1 the neighbouring
                // pages are composed too, and their WebViews start loading before the user swipes
                // to them.
                var isLoading by remember { mutableStateOf(true) }
                var hasError by remember { mutableStateOf(false) }
                // Progress as reported by onProgressChanged; onLoadingComplete forces it to 100,
                // so the loading overlay lifts even if the last report was below 40.
                var loadingProgress by remember { mutableStateOf(0) }
                // Passed as reloadKey; each retry raises it, giving WebViewComponent a new key
                // value for the same url.
                var reloadCount by remember { mutableStateOf(0) }
                
                // The WebView and the overlays are stacked in this Box, and each overlay is drawn
                // after the WebView, so it covers the whole padded page area.
                Box(modifier = Modifier.fillMaxSize().padding(8.dp)) {
                    // Wybierz URL do wyświetlenia - linkAv, a gdy go brak, link
                    val urlToDisplay = article.linkAv ?: article.link
                    
                    // If both links are null, no WebView is created and no callback ever fires, so
                    // loadingProgress stays 0 and the loading overlay stays on this page.
                    urlToDisplay?.let {
                        WebViewComponent(
                            url = it,
                            modifier = Modifier.fillMaxSize(),
                            onLoadingStart = {
                                isLoading = true
                                hasError = false
                                loadingProgress = 0
                            },
                            onLoadingComplete = {
                                isLoading = false
                                hasError = false
                                loadingProgress = 100
                            },
                            onError = {
                                isLoading = false
                                hasError = true
                            },
                            onProgressChanged = { progress ->
                                loadingProgress = progress
                            },
                            reloadKey = reloadCount
                        )
                    }
                    
                    // Loading screen overlay
                    if (!hasError && loadingProgress < 40) {
                        // Shown only while progress is below 40, so the article appears part way
                        // through loading: a report of 39 keeps it covered, and 40 shows the page.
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
                                ImageLoadingAnimation()
                                Text(
                                    text = "Ładowanie artykułu...",
                                    color = blueRmf,
                                    textAlign = TextAlign.Center,
                                    style = RmfTypography().bodyLarge
                                )
                            }
                        }
                    }
                    
                    // Error screen overlay
                    if (hasError) {
                        // An error takes priority: the loading overlay's condition excludes
                        // hasError, so after onError only this overlay shows, whatever progress
                        // was reached.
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
                                Text(
                                    text = "Sprawdź połączenie internetowe i spróbuj ponownie",
                                    color = blueRmf.copy(alpha = 0.7f),
                                    textAlign = TextAlign.Center,
                                    style = RmfTypography().bodyMedium
                                )
                                // Clearing hasError removes the error overlay, and the article loads
                                // again, which shows the loading overlay from progress 0.
                                Button(
                                    onClick = {
                                        hasError = false
                                        isLoading = true
                                        reloadCount++
                                    },
                                    colors = ButtonDefaults.buttonColors(containerColor = blueRmf),
                                    shape = RoundedCornerShape(8.dp)
                                ) {
                                    Text(
                                        text = "SPRÓBUJ PONOWNIE",
                                        color = Color.White,
                                        style = RmfTypography().bodyMedium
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
