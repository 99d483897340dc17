/*
 * Acts as a () -> FirebaseAnalyticsService provider for Koin. Nothing is resolved at construction;
 * each invoke fetches the scope of the given component and resolves the service with the stored
 * qualifier and optional parameters.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.obmebex.selvolix.player

import android.content.ComponentCallbacks
import com.obmebex.selvolix.util.FirebaseAnalyticsService
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Injector dla FirebaseAnalyticsService
 */
class FirebaseAnalyticsServiceInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> FirebaseAnalyticsService {

    override fun invoke(): FirebaseAnalyticsService {
        val scope = callbacks.getKoinScope()
        return scope.get(FirebaseAnalyticsService::class, qualifier, parameters)
    }
}
