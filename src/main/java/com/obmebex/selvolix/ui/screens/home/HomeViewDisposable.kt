package com.obmebex.selvolix.ui.screens.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

/**
 * Al salir de la composición marca en el ViewModel el momento en que la Home se mostró por última vez.
 */
@Composable
private fun HomeViewDisposable(viewModel: HomeViewModel) {
    // Keyed on viewModel: replacing it disposes the old effect, marking the old instance.
    DisposableEffect(viewModel) {
        onDispose { viewModel.markLastDisplayedNow() }
    }
}
