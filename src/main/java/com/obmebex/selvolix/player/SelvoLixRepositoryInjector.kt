/*
 * Provides a SelvoLixRepository through a function type and defers resolution until invoke. Each
 * call asks the component's Koin scope, so the result follows whatever binding that scope holds
 * for the type and qualifier. Parameters are passed as a factory rather than as a fixed holder.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.obmebex.selvolix.player

import android.content.ComponentCallbacks
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Injector dla SelvoLixRepository
 */
class SelvoLixRepositoryInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> SelvoLixRepository {

    override fun invoke(): SelvoLixRepository {
        // Pobierz scope z callbacks i użyj get() który obsługuje qualifier
        val scope = callbacks.getKoinScope()
        return scope.get(SelvoLixRepository::class, qualifier, parameters)
    }
}
