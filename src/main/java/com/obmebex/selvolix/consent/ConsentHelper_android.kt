package com.obmebex.selvolix.consent

import androidx.preference.PreferenceManager
import com.obmebex.selvolix.SelvolixApplication

/**
 * Funkcja pokazująca ekran przywrócenia zgody.
 * Pozwala użytkownikowi zmienić swoje ustawienia zgody i prywatności.
 */
fun showConsentScreen() {
    // A new helper is created on every call.
    ConsentHelperImpl().showConsentScreen()
}

/**
 * Funkcja zwracająca zapisaną zgodę TCF.
 */
fun getTcfConsentString(): String? {
    // Returns null both when no TCF string is stored and when reading the preferences fails.
    return try {
        PreferenceManager
            .getDefaultSharedPreferences(SelvolixApplication.getInstance())
            .getString("IABTCF_TCString", null)
    } catch (exception: Exception) {
        null
    }
}
