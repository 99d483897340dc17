package com.obmebex.selvolix.consent

import org.koin.dsl.module

/**
 * Moduł Koin dla Android
 * 
 * Definiuje implementację ConsentService dla platformy Android
 */
fun androidConsentModule() = module {
    // single keeps one shared AndroidConsentService per Koin container.
    single<ConsentService> { AndroidConsentService() }
}
