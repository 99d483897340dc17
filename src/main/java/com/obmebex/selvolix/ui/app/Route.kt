/*
 * Defines the closed set of navigation destinations as kotlinx.serialization types, where screens
 * without arguments are singleton objects and three destinations carry one string argument.
 */
package com.obmebex.selvolix.ui.app

import kotlinx.serialization.Serializable

/**
 * Being sealed, every implementation sits in this module, so a `when` over Route can be
 * exhaustive.
 */
sealed interface Route {
    @Serializable
    data object Home : Route

    @Serializable
    data object Episodes : Route

    /**
     * As a data class, two instances are equal exactly when their slugs match.
     */
    @Serializable
    data class PodcastEpisodes(val slug: String) : Route

    @Serializable
    data object ContestsScreen : Route

    @Serializable
    data object PoplistaScreen : Route

    @Serializable
    data object BatterySettingsScreen : Route

    @Serializable
    data object SettingsScreen : Route

    @Serializable
    data object PlayedHistoryScreen : Route

    @Serializable
    data object RmfNewsList : Route

    @Serializable
    data class RmfNewsInCategory(
        val newsUrl: String,
    ) : Route

    @Serializable
    data object Rmf24Categories : Route

    @Serializable
    data class Rmf24InCategory(
        val newsUrl: String,
    ) : Route
}
