package com.obmebex.selvolix.ui.screens.settings

/**
 * Private, so it is visible only within this file.
 */
private data class SettingsItem(val id: Int, val label: String)
