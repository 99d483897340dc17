package com.obmebex.selvolix.ui.screens.rmf24

import androidx.compose.foundation.pager.PagerState

/**
 * Utility function to scroll PagerState to a specific page.
 */
internal suspend fun scrollPagerToPage(state: PagerState, index: Int) {
    // Suspends until the animation finishes or the calling coroutine is cancelled.
    state.animateScrollToPage(index)
}
