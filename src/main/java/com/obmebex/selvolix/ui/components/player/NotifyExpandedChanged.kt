package com.obmebex.selvolix.ui.components.player

import androidx.compose.runtime.MutableState

suspend fun notifyExpandedChanged(
    isExpanded: MutableState<Boolean>,
    onExpandedChanged: (Boolean) -> Unit,
) {
    // Passes the value current at call time, not when the call was scheduled.
    onExpandedChanged(isExpanded.value)
}

/**
 * The same report with the arguments the other way round; positional calls pick by type.
 */
internal suspend fun notifyExpandedChanged(
    onExpandedChanged: (Boolean) -> Unit,
    isExpanded: MutableState<Boolean>,
) {
    // Reports isExpanded as it is when this runs.
    onExpandedChanged(readIsExpanded(isExpanded))
}
