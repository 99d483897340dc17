package com.obmebex.selvolix.updates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * These render inside a Button's RowScope content slot, which holds the label of the later and
 * restart buttons.
 */
val laterButtonLambda: @Composable RowScope.() -> Unit = {
    Text("Później")
}

val restartButtonLambda: @Composable RowScope.() -> Unit = {
    Text("Uruchom ponownie")
}
