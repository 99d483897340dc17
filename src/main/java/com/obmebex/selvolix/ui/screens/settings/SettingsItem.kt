package com.obmebex.selvolix.ui.screens.settings

/**
 * Internal, so SettingsScreen.kt beside it can build the list.
 */
internal data class SettingsItem(val id: Int, val label: String)
