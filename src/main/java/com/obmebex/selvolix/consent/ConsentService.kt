package com.obmebex.selvolix.consent

/**
 * Interfejs dla usług zgody użytkownika
 */
interface ConsentService {
    
    /**
     * Pokazuje ekran zgody użytkownika
     */
    fun showConsentScreen()

}
