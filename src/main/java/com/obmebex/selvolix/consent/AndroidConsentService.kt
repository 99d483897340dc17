/*
 * Opens the User Messaging Platform privacy options form on the application's current activity so
 * the user can revise consent. Nothing happens when no activity is current, and the outcome is
 * only logged.
 */
package com.obmebex.selvolix.consent

import android.util.Log
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.obmebex.selvolix.SelvolixApplication

class AndroidConsentService : ConsentService {
    override fun showConsentScreen() {
        val application = SelvolixApplication.getInstance()
        val activity = application.currentActivity ?: return

        Log.d("AndroidConsentService", "Pokazuję formularz opcji prywatności")
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError: FormError? ->
            formError?.let {
                Log.e("AndroidConsentService", "Błąd podczas pokazywania formularza: ${it.message}")
                // Returning here means the "closed" message is logged only when the form reports
                // no error.
                return@showPrivacyOptionsForm
            }
            Log.d("AndroidConsentService", "Formularz opcji prywatności został zamknięty")
        }
    }
}
