package com.obmebex.selvolix.ui.screens.home

internal suspend fun refreshOnReentry(viewModel: HomeViewModel) {
    // Po powrocie do ekranu Home — odśwież, jeśli ViewModel tego wymaga
    if (viewModel.shouldRefreshOnReentry()) {
        // Full refresh only when the ViewModel asks; otherwise re-entry keeps the current state.
        viewModel.refresh()
    }
}
