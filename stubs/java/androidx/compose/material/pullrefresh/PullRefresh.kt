// Stand-in for androidx.compose.material's pull-to-refresh (material-android is not served by the
// registry): the three members HomeScreen calls, handing the gesture and the indicator on to
// material3's pull-to-refresh (androidx.compose.material3.pulltorefresh).
@file:OptIn(ExperimentalMaterial3Api::class)

package androidx.compose.material.pullrefresh

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier

/** Holds the caller's refreshing flag and callback next to material3's pull state. */
class PullRefreshState internal constructor(internal val material3: PullToRefreshState) {
    // Plain fields: the caller passes the flag at each composition and reads it back at once.
    internal var refreshing = false
    internal var onRefresh: () -> Unit = {}
}

@Composable
fun rememberPullRefreshState(refreshing: Boolean, onRefresh: () -> Unit): PullRefreshState {
    val material3 = rememberPullToRefreshState()
    val latestOnRefresh by rememberUpdatedState(onRefresh)
    val state = remember(material3) { PullRefreshState(material3) }
    state.refreshing = refreshing
    state.onRefresh = { latestOnRefresh() }
    return state
}

fun Modifier.pullRefresh(state: PullRefreshState, enabled: Boolean = true): Modifier =
    pullToRefresh(
        isRefreshing = state.refreshing,
        state = state.material3,
        enabled = enabled,
        onRefresh = { state.onRefresh() }
    )

@Composable
fun PullRefreshIndicator(refreshing: Boolean, state: PullRefreshState, modifier: Modifier = Modifier) {
    PullToRefreshDefaults.Indicator(state = state.material3, isRefreshing = refreshing, modifier = modifier)
}
