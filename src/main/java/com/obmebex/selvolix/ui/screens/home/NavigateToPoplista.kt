/*
 * Zero-argument click handler that navigates the given NavController to the Poplista screen on
 * each call.
 */
package com.obmebex.selvolix.ui.screens.home

import androidx.navigation.NavController

import com.obmebex.selvolix.ui.app.Route

internal class NavigateToPoplista(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Route.PoplistaScreen)
    }
}
