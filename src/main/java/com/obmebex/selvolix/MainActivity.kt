/*
 * Hosts the app's Compose UI and coordinates startup. The splash screen stays up until
 * isSplashReleased becomes true. That happens after the consent flow ends and either ads are
 * disallowed or the app-open ad callback fires, or when a 5-second timeout runs first. Meanwhile
 * the activity asks for notification permission on Android 13+ and checks for in-app updates.
 * Download progress is tracked in Compose state that feeds AppWithUpdates. Push-notification
 * intents, at launch or through onNewIntent, may set a podcast slug that the UI consumes and then
 * clears.
 */
package com.obmebex.selvolix

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.cast.framework.CastContext
import com.obmebex.selvolix.consent.ConsentManager
import com.obmebex.selvolix.ui.app.App
import com.obmebex.selvolix.ui.app.AppWithUpdates
import com.obmebex.selvolix.updates.InAppUpdateManager

class MainActivity : FragmentActivity() {

    /**
     * Both are assigned in onCreate, and onResume and onDestroy rely on that. inAppUpdateManager
     * is assigned before setContent, so the UI callbacks can use it.
     */
    private lateinit var consentManager: ConsentManager
    private lateinit var inAppUpdateManager: InAppUpdateManager

    /**
     * The splash condition reads this plain flag each time it is checked, so no Compose state is
     * needed. Once the flag is true it is never reset.
     */
    private var isSplashReleased = false

    // ✅ Timeout runnable
    private val timeoutRunnable = Runnable {
        // If the consent or ad path already released the splash, the timeout does nothing.
        if (!isSplashReleased) {
            Log.d("MainActivity", "Timeout - ukrywam splash screen")
            isSplashReleased = true
        }
    }

    // ✅ Stan dla Update UI
    private var updateDownloaded by mutableStateOf(false)
    /**
     * Set from onDownloadProgress. showDownloadProgress stays true while this value is below 100,
     * for example at 40, and turns false at 100.
     */
    private var downloadProgress by mutableIntStateOf(0)
    private var showDownloadProgress by mutableStateOf(false)

    // ✅ Stan dla deep linku z push notification
    private var deepLinkPodcastSlug by mutableStateOf<String?>(null)

    // Launcher dla Update
    private val updateLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            inAppUpdateManager.handleUpdateResult(result.resultCode)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // ✅ Instaluj splash screen
        val splashScreen = installSplashScreen()
        // isSplashReleased is the only exit from the splash screen.
        splashScreen.setKeepOnScreenCondition { !isSplashReleased }

        // The app theme is applied before super.onCreate so that views are created with it rather
        // than the splash theme.
        setTheme(R.style.Theme_SelvolixApp_AppCompat)
        super.onCreate(savedInstanceState)

        // ✅ Inicjalizuj Google Cast (bezpiecznie)
        try {
            // The !! turns a null shared instance into an exception. The catch then handles it, so
            // an unavailable Cast context only logs a warning.
            CastContext.getSharedInstance(this)!!
        } catch (e: Exception) {
            Log.w("MainActivity", "Google Cast niedostępny: ${e.message}")
        }

        WindowCompat.setDecorFitsSystemWindows(window, true)

        // ✅ Obsłuż intent z push notification (jeśli ktoś kliknął powiadomienie)
        handlePushNotificationIntent(intent)

        // ========================================
        // 🔔 POPROŚ O PERMISJĘ NA POWIADOMIENIA (Android 13+)
        // ========================================
        requestNotificationPermissionIfNeeded()

        // ✅ Inicjalizuj ConsentManager i pobierz ZGODĘ
        Log.d("MainActivity", "Inicjalizuję ConsentManager")
        // The callbacks are attached after construction but before requestConsentInfoUpdate, so
        // they are in place when the consent flow reports.
        consentManager = ConsentManager(this)

        consentManager.onConsentComplete = {
            Log.d("MainActivity", "Proces zgody zakończony - pokazuję reklamy")
            showAppOpenAd()
        }

        consentManager.onConsentError = { error ->
            Log.e("MainActivity", "Błąd w procesie zgody: ${error.message}")
        }

        // ✅ Rozpocznij proces pobierania zgody
        consentManager.requestConsentInfoUpdate()

        // ✅ Ustaw timeout (5 sekund) - jeśli zgoda nie przyjdzie
        Log.d("MainActivity", "Ustawiam timeout na 5 sekund")
        // Fallback after 5000 ms in case neither consent callback releases the splash.
        // showAppOpenAd and onDestroy cancel it.
        window.decorView.postDelayed(timeoutRunnable, 5000)

        // ✅ Inicjalizuj InAppUpdateManager
        inAppUpdateManager = InAppUpdateManager(this, updateLauncher)

        // ✅ Ustaw listenery dla updates
        inAppUpdateManager.onDownloadProgress = { progress ->
            downloadProgress = progress
            showDownloadProgress = progress < 100
        }

        // Hiding the progress bar and setting updateDownloaded lets AppWithUpdates offer the
        // restart; dismissing it only clears the flag.
        inAppUpdateManager.onUpdateDownloaded = {
            showDownloadProgress = false
            updateDownloaded = true
        }

        // ✅ Sprawdź dostępność aktualizacji
        inAppUpdateManager.checkForUpdate()

        setContent {
            AppWithUpdates(
                updateDownloaded = updateDownloaded,
                onRestartApp = { inAppUpdateManager.requestUserToCompleteUpdate() },
                onDismissUpdate = { updateDownloaded = false },
                downloadProgress = downloadProgress,
                showDownloadProgress = showDownloadProgress,
                deepLinkPodcastSlug = deepLinkPodcastSlug,
                onDeepLinkConsumed = { deepLinkPodcastSlug = null }
            )
        }
    }

    /**
     * Runs on every resume, including the return from the update flow.
     */
    override fun onResume() {
        super.onResume()
        // ✅ Sprawdź, czy trwa natychmiastowa aktualizacja
        inAppUpdateManager.checkImmediateUpdateInProgress()
    }

    /**
     * Removes the pending timeout so it cannot fire after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // ✅ Wyczyść timeout
        window.decorView.removeCallbacks(timeoutRunnable)

        // ✅ Wyczyść InAppUpdateManager
        inAppUpdateManager.cleanup()
    }

    private fun showAppOpenAd() {
        // Without consent to show ads, the ad is skipped and the splash is released at once, with
        // the timeout cancelled.
        if (!consentManager.canShowAds) {
            Log.d("MainActivity", "Consent status unknown - pomijam reklamę")
            window.decorView.removeCallbacks(timeoutRunnable)
            isSplashReleased = true
            return
        }

        Log.d("MainActivity", "Wywołuję showAdIfAvailableForColdStart")
        // This cast assumes the application class is SelvolixApplication; any other class throws
        // ClassCastException.
        val appOpenAdManager = (application as SelvolixApplication).appOpenAdManager
        // The splash is released only when this callback runs, or earlier if the timeout fires
        // first.
        appOpenAdManager.showAdIfAvailableForColdStart(this) {
            Log.d("MainActivity", "Callback - reklama zamknięta lub załadowana")
            window.decorView.removeCallbacks(timeoutRunnable)
            isSplashReleased = true
        }
    }

    /**
     * 🔔 Poproś o permisję na powiadomienia (wymagane na Android 13+)
     */
    private fun requestNotificationPermissionIfNeeded() {
        // Below API 33, no permission is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ (API 33+) - POST_NOTIFICATIONS
            val permission = Manifest.permission.POST_NOTIFICATIONS

            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                return
            }

            // 1001 is the request code passed with the request. This class does not override the
            // result callback.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(permission),
                1001
            )
        }
    }

    // ========================================
    // 📱 OBSŁUGA PUSH NOTIFICATION CLICKS
    // ========================================

    /**
     * Wywoływane gdy aplikacja jest już otwarta i użytkownik kliknie powiadomienie
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handlePushNotificationIntent(intent)
    }

    /**
     * Obsługuje intent z kliknięcia powiadomienia push
     */
    private fun handlePushNotificationIntent(intent: Intent?) {
        // A null intent or one without extras is ignored.
        intent?.extras?.let { extras ->
            Log.d("MainActivity", "[PUSH] Sprawdzam intent extras...")
            extras.keySet().forEach { key ->
                Log.d("MainActivity", "[PUSH]   $key = ${extras.get(key)}")
            }

            // Both checks must pass. For example, open_podcast=true with an empty or missing
            // podcast_slug changes nothing.
            val openPodcast = extras.getBoolean("open_podcast", false)
            val podcastSlug = extras.getString("podcast_slug")

            if (openPodcast && !podcastSlug.isNullOrEmpty()) {
                Log.d("MainActivity", "[PUSH] Otwieram podcast: $podcastSlug")
                // onDeepLinkConsumed resets this to null, so the same slug is not handled twice.
                deepLinkPodcastSlug = podcastSlug
            }
        }
    }
}

/**
 * The preview renders App rather than AppWithUpdates, so it shows no update or deep-link state.
 */
@Composable
fun AppAndroidPreview() {
    App()
}
