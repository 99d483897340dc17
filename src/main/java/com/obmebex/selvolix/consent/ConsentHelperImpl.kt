/*
 * Forwards consent screen requests to the ConsentService that Koin supplies, resolved lazily on
 * first use.
 */
package com.obmebex.selvolix.consent

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class ConsentHelperImpl: KoinComponent {
    private val consentService: ConsentService by inject()

    fun showConsentScreen() {
        consentService.showConsentScreen()
    }
}
