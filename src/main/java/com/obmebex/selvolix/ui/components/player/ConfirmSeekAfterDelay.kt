/*
 * After 1200 ms, this clears the seeking flag and the pending seek, but only if the pending value
 * still equals target, so a newer seek keeps its own pending state.
 */
package com.obmebex.selvolix.ui.components.player

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun confirmSeekAfterDelay(
    target: Long,
    isSeeking: MutableState<Boolean>,
    pendingSeekToMs: MutableState<Long?>,
) {
    delay(1200)
    if (readIsSeeking(isSeeking)) {
        val pending = readPendingSeekToMs(pendingSeekToMs)
        if (pending != null && pending == target) {
            writeIsSeeking(isSeeking, false)
            writePendingSeekToMs(pendingSeekToMs, null)
        }
    }
}
