package com.obmebex.selvolix.ui.components.player

import androidx.compose.runtime.MutableState

suspend fun notifyExpandedChanged(
    isExpanded: MutableState<Boolean>,
    onExpandedChanged: (Boolean) -> Unit,
) {
    // Passes the value current at call time, not when the call was scheduled.
    onExpandedChanged(isExpanded.value)
}
