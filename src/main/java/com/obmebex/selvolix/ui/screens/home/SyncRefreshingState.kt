/*
 * Clears the local and external refreshing flags once the Home UI state has left Loading; while it
 * is Loading, neither flag changes.
 */
package com.obmebex.selvolix.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun syncRefreshingState(
    externalIsRefreshing: Boolean,
    onExternalRefreshChange: (Boolean) -> Unit,
    isRefreshing: MutableState<Boolean>,
    uiState: State<HomeUiState>
) {
    if (isRefreshing.value && uiState.value !is HomeUiState.Loading) {
        isRefreshing.value = false
    }
    // The external flag is cleared only through its callback, and only when it is currently true.
    if (externalIsRefreshing && uiState.value !is HomeUiState.Loading) {
        onExternalRefreshChange(false)
    }
}
