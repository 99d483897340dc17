/*
 * Suspending wrapper that hands opening RMF to the given UrlLauncher.
 */
package com.obmebex.selvolix.ui.screens.home

import com.obmebex.selvolix.util.UrlLauncher

internal suspend fun openRmfOnApp(urlLauncher: UrlLauncher) {
    urlLauncher.openRmfOnApp()
}
