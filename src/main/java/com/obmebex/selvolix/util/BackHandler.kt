package com.obmebex.selvolix.util

import androidx.compose.runtime.Composable

/** System back while enabled runs onBack instead of the default back action. */
@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    androidx.activity.compose.BackHandler(enabled = enabled, onBack = onBack)
}
