/*
 * Clears the refresh flag once the home state has left Loading. While it stays Loading, the flag
 * is left unchanged.
 */
package com.obmebex.selvolix.ui.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.obmebex.selvolix.ui.screens.home.HomeUiState

fun checkRefreshFinished(
    isRefreshing: MutableState<Boolean>,
    homeUiState: State<HomeUiState>
) {
    if (isRefreshing.value && homeUiState.value !is HomeUiState.Loading) {
        isRefreshing.value = false
    }
}
