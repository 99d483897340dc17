/*
 * Supplies a PodcastsRepository on demand by resolving it from the Koin scope of the wrapped
 * ComponentCallbacks. The qualifier and parameter factory given at construction are used at every
 * resolution.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.obmebex.selvolix.player

import android.content.ComponentCallbacks
import com.obmebex.selvolix.data.repository.PodcastsRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Injector dla PodcastsRepository
 */
class PodcastsRepositoryInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> PodcastsRepository {

    override fun invoke(): PodcastsRepository {
        val scope = callbacks.getKoinScope()
        return scope.get(PodcastsRepository::class, qualifier, parameters)
    }
}
