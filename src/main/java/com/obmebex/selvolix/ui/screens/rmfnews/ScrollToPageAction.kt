package com.obmebex.selvolix.ui.screens.rmfnews

import androidx.compose.foundation.pager.PagerState

// Desempaquetado del lambda anónimo (capturas: pagerState, index)
internal class ScrollToPageAction(
    private val pagerState: PagerState,
    private val index: Int
) {
    /**
     * Suspends until the animated scroll ends or the calling coroutine is cancelled.
     */
    suspend fun run() {
        pagerState.animateScrollToPage(index)
    }
}
