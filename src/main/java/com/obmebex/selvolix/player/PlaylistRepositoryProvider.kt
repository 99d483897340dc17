/*
 * Supplies a PlaylistRepository on demand as a zero-argument function, resolving it from the Koin
 * scope of the given component with the stored qualifier and optional parameters.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.obmebex.selvolix.player

import android.content.ComponentCallbacks

import com.obmebex.selvolix.data.repository.PlaylistRepository

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves PlaylistRepository from the Koin scope of the given component.
 */
class PlaylistRepositoryProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<PlaylistRepository> {
    override fun invoke(): PlaylistRepository {
        // The scope is looked up on every call rather than cached, so each invoke resolves against
        // the component's scope at that moment.
        val scope = callbacks.getKoinScope()
        return scope.get(PlaylistRepository::class, qualifier, parameters)
    }
}
