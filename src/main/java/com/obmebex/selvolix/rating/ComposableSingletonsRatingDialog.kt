package com.obmebex.selvolix.rating

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Holds the decline and accept button contents as RowScope composable lambdas in one object, so
 * each lambda is created once and the same instance is reused by the dialog's buttons.
 */
object ComposableSingletonsRatingDialog {
    // Treść przycisku odmowy (OutlinedButton)
    internal val declineButtonContent: @Composable RowScope.() -> Unit = {
        Text("Nie bardzo")
    }

    // Treść przycisku akceptacji (Button)
    internal val acceptButtonContent: @Composable RowScope.() -> Unit = {
        Text("Tak!")
    }
}
