/*
 * Runs the consent flow for one activity using Google's User Messaging Platform.
 * requestConsentInfoUpdate fetches consent information, then checkConsentFormAvailability branches
 * on the status; only REQUIRED goes on to loadConsentForm and showConsentForm. Each handled status
 * and each error path ends by calling onConsentComplete, with error paths first calling
 * onConsentError, so both callbacks should be assigned before requestConsentInfoUpdate. canShowAds
 * changes only on success branches and keeps its previous value (false at first) after an error.
 * hasConsent and getConsentStatus read the stored consent information, so before the first update
 * they return false and null.
 */
package com.obmebex.selvolix.consent

import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentManager(private val activity: Activity) {
    
    companion object {
        private const val TAG = "ConsentManager"
        
        private const val DEBUG_GEOGRAPHY = false
    }

    /**
     * Stays null until requestConsentInfoUpdate runs; hasConsent, getConsentStatus and
     * checkConsentFormAvailability all read this field.
     */
    private var consentInformation: ConsentInformation? = null
    /**
     * Set only when a form loads successfully, and read by showConsentForm right afterwards.
     */
    private var consentForm: ConsentForm? = null

    /**
     * Callback wywoływany po zakończeniu procesu zgody
     */
    var onConsentComplete: (() -> Unit)? = null
    
    /**
     * Callback wywoływany w przypadku błędu
     */
    var onConsentError: ((FormError) -> Unit)? = null

    /**
     * Informuje czy ma pobierać reklamy (true jeśli można je pokazywać)
     */
    var canShowAds: Boolean = false
        /**
         * Only the status branches and the form's dismissal callback change this value, so callers
         * can only read it.
         */
        private set

    /**
     * Pobiera aktualizację informacji o zgodzie
     */
    fun requestConsentInfoUpdate(testDeviceIds: List<String>? = null) {
        Log.d(TAG, "Rozpoczynam żądanie aktualizacji informacji o zgodzie")
        
        // Builds the request with no options set, so the platform's default request parameters
        // apply.
        val params = ConsentRequestParameters.Builder()
            .build()

        // The instance is stored before the update request, so the success callback and hasConsent
        // can read its status later.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation?.requestConsentInfoUpdate(
            activity,
            params,
            {
                Log.d(TAG, "Aktualizacja informacji o zgodzie zakończona sukcesem")
                checkConsentFormAvailability()
            },
            { formError ->
                Log.e(TAG, "Błąd aktualizacji informacji o zgodzie: ${formError.message}")
                // After an error, completion is still reported, but canShowAds is not touched, so
                // it keeps whatever value it had before.
                onConsentError?.invoke(formError)
                // Nawet jeśli wystąpił błąd, kontynuuj z domyślnymi ustawieniami
                onConsentComplete?.invoke()
            }
        )
    }

    /**
     * Sprawdza dostępność formularza zgody
     */
    private fun checkConsentFormAvailability() {
        val consentInfo = consentInformation
        // If the field is empty, the flow finishes without changing canShowAds.
        if (consentInfo == null) {
            Log.w(TAG, "ConsentInformation jest null")
            onConsentComplete?.invoke()
            return
        }
        
        when (consentInfo.consentStatus) {
            // Status nieznany
            ConsentInformation.ConsentStatus.UNKNOWN -> {
                Log.d(TAG, "Status zgody nieznany - nie pokazujemy reklam")
                // An unresolved status is treated as no consent, so ads stay off.
                canShowAds = false
                onConsentComplete?.invoke()
            }
            // Zgoda nie jest wymagana
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                Log.d(TAG, "Zgoda nie jest wymagana")
                canShowAds = true
                onConsentComplete?.invoke()
            }
            // Zgoda wymagana - pobierz formularz
            ConsentInformation.ConsentStatus.REQUIRED -> {
                Log.d(TAG, "Zgoda jest wymagana - ładuję formularz")
                // No completion is reported here; it comes later from the load or show callbacks.
                loadConsentForm()
            }
            // Zgoda już dana
            ConsentInformation.ConsentStatus.OBTAINED -> {
                Log.d(TAG, "Zgoda już została uzyskana")
                canShowAds = true
                onConsentComplete?.invoke()
            }
        }
    }

    /**
     * Ładuje formularz zgody
     */
    private fun loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(
            activity,
            { form ->
                Log.d(TAG, "Formularz zgody załadowany pomyślnie")
                // The form is stored before showConsentForm is called because that method reads
                // this field rather than taking a parameter.
                consentForm = form
                showConsentForm()
            },
            { formError ->
                Log.e(TAG, "Błąd ładowania formularza zgody: ${formError.message}")
                onConsentError?.invoke(formError)
                onConsentComplete?.invoke()
            }
        )
    }

    /**
     * Pokazuje formularz zgody użytkownikowi
     */
    private fun showConsentForm() {
        val form = consentForm
        if (form == null) {
            Log.w(TAG, "ConsentForm jest null - nie można pokazać dialogu")
            onConsentComplete?.invoke()
            return
        }
        
        // Sprawdź czy formularz nadal powinien być pokazany
        val consentInfo = consentInformation
        // The status is checked again because it could change between the update and the form
        // load; if it is no longer REQUIRED, completion is reported without showing the form.
        if (consentInfo?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            Log.d(TAG, "Pokazuję formularz zgody")
            
            form.show(
                activity,
                { formError ->
                    if (formError != null) {
                        // This dismissal callback runs on both outcomes. After an error or a
                        // normal close, canShowAds is recomputed from the current status through
                        // hasConsent, and then completion is reported.
                        Log.e(TAG, "Błąd podczas pokazywania formularza: ${formError.message}")
                        onConsentError?.invoke(formError)
                    } else {
                        Log.d(TAG, "Formularz zgody został zamknięty")
                        
                        // Po zamknięciu formularza sprawdź status
                        val currentConsentStatus = consentInformation?.consentStatus
                        Log.d(TAG, "Status zgody po zamknięciu formularza: $currentConsentStatus")
                    }
                    
                    // Aktualizuj canShowAds na podstawie aktualnego statusu
                    canShowAds = hasConsent()
                    
                    // Powiadom o zakończeniu procesu
                    onConsentComplete?.invoke()
                }
            )
        } else {
            Log.d(TAG, "Zgoda nie jest już wymagana - pomijam pokazanie formularza")
            onConsentComplete?.invoke()
        }
    }

    /**
     * Sprawdza czy użytkownik wyraził zgodę
     */
    fun hasConsent(): Boolean {
        val status = consentInformation?.consentStatus
        // For example, OBTAINED or NOT_REQUIRED returns true, while REQUIRED or UNKNOWN returns
        // false. A null status, which happens before any update, also returns false.
        return status == ConsentInformation.ConsentStatus.OBTAINED ||
                status == ConsentInformation.ConsentStatus.NOT_REQUIRED
    }

    /**
     * Pobiera aktualny status zgody
     */
    fun getConsentStatus(): Int? {
        // Returns the platform's raw integer status constant, or null before
        // requestConsentInfoUpdate has run.
        return consentInformation?.consentStatus
    }

    /**
     * Reset zgody nie jest dostępny - zapisuje jedynie ostrzeżenie w logu
     */
    fun resetConsent() {
        Log.w(TAG, "Reset zgody możliwy tylko w trybie debug")
    }
}
