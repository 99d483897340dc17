/*
 * Shows a Cast button in Compose by building a MediaRouteButton inside an AndroidView.
 */
package com.obmebex.selvolix.ui.components

import android.view.ContextThemeWrapper
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory
import com.obmebex.selvolix.R

@Composable
fun CastComponent(modifier: Modifier) {
    AndroidView(
        factory = { context ->
            // Wrap the context with AppCompat theme
            ContextThemeWrapper(context, R.style.Theme_SelvolixApp_AppCompat).let { themedContext ->
                MediaRouteButton(themedContext).apply {
                    // Binds the button to the Cast framework so it can show and select cast
                    // routes.
                    CastButtonFactory.setUpMediaRouteButton(themedContext, this)
                }
            }
        },
        modifier = modifier
    )
}
