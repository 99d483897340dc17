package com.obmebex.selvolix.ui.components.player

import androidx.compose.runtime.MutableState

internal suspend fun notifyExpandedChanged(
    onExpandedChanged: (Boolean) -> Unit,
    isExpanded: MutableState<Boolean>,
) {
    // Reports isExpanded as it is when this runs.
    onExpandedChanged(readIsExpanded(isExpanded))
}
