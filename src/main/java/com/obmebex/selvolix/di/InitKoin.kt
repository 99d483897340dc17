/*
 * Starts Koin, running the optional caller config before registering the shared and platform
 * modules.
 */
package com.obmebex.selvolix.di

import org.koin.core.KoinApplication
import org.koin.core.context.startKoin

fun initKoin(config: (KoinApplication.() -> Unit)? = null) {
    startKoin {
        config?.invoke(this)
        modules(sharedModule, platformModule)
    }
}
