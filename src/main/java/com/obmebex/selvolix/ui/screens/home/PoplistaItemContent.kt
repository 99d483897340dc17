/*
 * Draws the chart item at index as a PoplistaTile inside a clickable Box whose click handler comes
 * from NavigateToPoplista.
 */
package com.obmebex.selvolix.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import com.obmebex.selvolix.data.model.ChartItem
import com.obmebex.selvolix.ui.screens.home.components.PoplistaTile

/**
 * Contenido del List Item de la lista de poplistas.
 */
@Composable
fun HomePoplistaItem(items: List<ChartItem>, index: Int, navController: NavController) {
    val item = items[index]
    // The handler is keyed only on navController and receives no item, so it does not depend on
    // which row was tapped.
    Box(
        modifier = Modifier.clickable(onClick = remember(navController) { NavigateToPoplista(navController) }),
        contentAlignment = Alignment.TopStart,
    ) {
        PoplistaTile(poplistaElement = item)
    }
}
