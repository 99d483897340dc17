/*
 * Declares one Koin module that wires the app's object graph: one HttpClient, the repositories,
 * the preference-backed stores and a podcast playback database as singletons, and screen
 * ViewModels as factories. Constructor arguments are filled by get(), which looks up a definition
 * by its type. Singletons are created on first resolution and then shared by everything that
 * receives them.
 */
package com.obmebex.selvolix.di

import com.obmebex.selvolix.data.db.EpisodePlaybackStore
import com.obmebex.selvolix.data.db.PodcastPlaybackDatabase
import com.obmebex.selvolix.data.db.createPodcastPlaybackDatabase
import com.obmebex.selvolix.data.http.HttpClientFactory
import com.obmebex.selvolix.data.repository.PlayedSongsRepository
import com.obmebex.selvolix.data.repository.PlaylistRepository
import com.obmebex.selvolix.data.repository.PodcastsRepository
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import com.obmebex.selvolix.data.repository.VoteRepository
import com.obmebex.selvolix.data.storage.SharedPreferences
import com.obmebex.selvolix.data.storage.StatsStore
import com.obmebex.selvolix.rating.AppRatingHelper
import com.obmebex.selvolix.rating.AppRatingManager
import com.obmebex.selvolix.ui.app.AppViewModel
import com.obmebex.selvolix.ui.components.player.PlayerPodcastViewModel
import com.obmebex.selvolix.ui.components.player.PlayerViewModel
import com.obmebex.selvolix.ui.screens.competition.ContestsViewModel
import com.obmebex.selvolix.ui.screens.home.HomeViewModel
import com.obmebex.selvolix.ui.screens.playedhistory.PlayedHistoryViewModel
import com.obmebex.selvolix.ui.screens.podcasts.PodcastEpisodesViewModel
import com.obmebex.selvolix.ui.screens.podcasts.PodcastPagerViewModel
import com.obmebex.selvolix.ui.screens.poplista.PoplistaViewModel
import com.obmebex.selvolix.ui.screens.rmf24.Rmf24CategoriesViewModel
import com.obmebex.selvolix.ui.screens.rmfnews.RmfNewsViewModel
import com.obmebex.selvolix.util.FirebaseAnalyticsService
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Módulo Koin compartilhado.
 */
val sharedModule: Module = module {

        // ========== HTTP (singleton) ==========

        single<HttpClient> {
            // The engine is taken from the container rather than built here; if no
            // HttpClientEngine definition is loaded, Koin throws when HttpClient is first
            // resolved, and every definition that needs the client fails with it.
            HttpClientFactory.create(get<HttpClientEngine>())
        }

        // ========== Repositories (singletons) ==========

        single { SelvoLixRepository(get()) } bind SelvoLixRepository::class
        // Each repository is a singleton whose one constructor argument is found by type, so all
        // ViewModels share the same repository instances and any state they hold.
        single { PodcastsRepository(get()) } bind PodcastsRepository::class
        single { PlaylistRepository(get()) } bind PlaylistRepository::class
        single { PlayedSongsRepository(get()) } bind PlayedSongsRepository::class
        single { VoteRepository(get()) } bind VoteRepository::class

        // ========== Stats Store (singleton, usa SharedPreferences + Analytics) ==========

        single { StatsStore(get<SharedPreferences>(), get<FirebaseAnalyticsService>()) }

        // ========== App Rating Manager (singleton, usa SharedPreferences + Analytics) ==========

        single { AppRatingManager(get<SharedPreferences>(), get<FirebaseAnalyticsService>()) }

        // ========== App Rating Helper (singleton) ==========

        single { AppRatingHelper() }

        // ========== Podcast playback store (singleton) ==========

        single<PodcastPlaybackDatabase> { createPodcastPlaybackDatabase() }

        // Injetado em PlayerPodcastViewModel
        single { EpisodePlaybackStore(get<PodcastPlaybackDatabase>()) }

        // ========== ViewModels (factories, um novo por pedido) ==========

        factory { AppViewModel(get(), get(), get(), get()) }
        // Each factory builds a new ViewModel per request, while the repositories and stores
        // passed in stay the shared singletons above; the number of get() calls must match each
        // constructor's parameter count.
        factory { HomeViewModel(get(), get()) }
        factory { PlayerViewModel(get(), get(), get(), get()) }
        factory { RmfNewsViewModel(get()) }
        factory { Rmf24CategoriesViewModel(get()) }
        // The String is resolved by type like the other arguments, but this module declares no
        // String, so it has to come with the resolution call or from another loaded definition.
        factory { PodcastEpisodesViewModel(get(), get<String>()) }
        factory { PodcastPagerViewModel(get()) }
        factory { PlayerPodcastViewModel(get(), get()) }
        factory { PoplistaViewModel(get()) }
        factory { ContestsViewModel(get()) }
        // Any new dependency type used by a ViewModel here needs its own definition in a loaded
        // module, or resolving that ViewModel fails.
        factory { PlayedHistoryViewModel(get()) }
    }
