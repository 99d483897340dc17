/*
 * Resolves an EpisodePlaybackStore lazily. Every invoke looks up the Koin scope bound to the given
 * ComponentCallbacks and asks it for the store, passing the optional qualifier and parameter
 * factory through unchanged.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.obmebex.selvolix.player

import android.content.ComponentCallbacks
import com.obmebex.selvolix.data.db.EpisodePlaybackStore
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Injector dla EpisodePlaybackStore
 */
class EpisodePlaybackStoreInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> EpisodePlaybackStore {

    override fun invoke(): EpisodePlaybackStore {
        // The scope is fetched again on each call rather than cached.
        val scope = callbacks.getKoinScope()
        return scope.get(EpisodePlaybackStore::class, qualifier, parameters)
    }
}
