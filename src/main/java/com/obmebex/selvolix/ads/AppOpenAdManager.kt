package com.obmebex.selvolix.ads

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

@Suppress("DEPRECATION")
class AppOpenAdManager(private val application: Application) :
    Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    private var isShowingAd = false
    private var loadTime: Long = 0
    private var currentActivity: Activity? = null
    private val FOUR_HOURS_MS: Long = 4 * 60 * 60 * 1000 // 4 godziny w milisekundach
    private var backgroundStartTime: Long = 0
    private var isColdStart = true // Flaga czy to pierwsze uruchomienie (cold start)
    private var coldStartTimeoutExpired = false // Flaga czy timeout cold start już minął
    /**
     * The handler uses the main looper, so the cold-start timeout runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var onAdLoadedCallback: (() -> Unit)? = null // Callback po załadowaniu reklamy

    companion object {
        private const val AD_UNIT_ID = "/119818256/RMF_FM_app_Splash_Screen"
        private const val TAG = "AppOpenAdManager"
        // Czas ważności reklamy: 4 godziny
        private const val AD_TIMEOUT = 4 * 60 * 60 * 1000L // 4 hours in milliseconds
        private const val COLD_START_TIMEOUT = 5000L // 5 sekund timeout dla cold start
    }

    /**
     * Each instance registers itself for the whole process. A second instance would receive every
     * lifecycle event as well.
     */
    init {
        // Rejestrujemy callbacki lifecycle dla całej aplikacji
        application.registerActivityLifecycleCallbacks(this)
        // Obserwujemy cykl życia procesu aplikacji
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * To jest wywoływane przy przejściu aplikacji do stanu onStart(),
     * więc pokażemy App Open Ad, jeśli mamy jakąś reklamę do pokazania.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        Log.d(TAG, "onStart - isColdStart: $isColdStart")
        // Sprawdź czy aplikacja była w tle przez 4+ godzin
        if (!isColdStart && backgroundStartTime > 0) {
            val timeInBackground = System.currentTimeMillis() - backgroundStartTime
            // FOUR_HOURS_MS is 4 * 60 * 60 * 1000 = 14,400,000 ms, the same value as AD_TIMEOUT.
            if (timeInBackground >= FOUR_HOURS_MS) {
                Log.d(TAG, "App was in background for ${timeInBackground / 1000 / 60} minutes, restarting app")
                restartApp()
                return
            }
        }
        
        // The first onStart comes from process start, and the ad for that case goes through
        // showAdIfAvailableForColdStart. Only returns from the background show an ad here.
        if (!isColdStart) {
            // Pokazujemy reklamę tylko przy powrocie z tła (nie przy cold start)
            showAdIfAvailable(currentActivity)
        }
        
        // Resetuj flagę cold start po pierwszym wywołaniu onStart
        isColdStart = false
    }

    /**
     * Gdy aplikacja przechodzi do tła
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Zapisz czas przejścia do tła
        backgroundStartTime = System.currentTimeMillis()
        Log.d(TAG, "onStop - App entering background, backgroundStartTime set")
    }

    /**
     * Restartuje aplikację po 4+ godzinach w tle
     */
    private fun restartApp() {
        currentActivity?.let { activity ->
            Log.d(TAG, "Restarting app after 4+ hours in background")
            val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
            intent?.apply {
                // CLEAR_TASK only takes effect together with NEW_TASK. It removes the existing
                // task, so the launch activity starts fresh.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // Resetuj flagę cold start przed restartem
                backgroundStartTime = 0
                isColdStart = true
                activity.startActivity(intent)
                activity.finish()
            }
        } ?: run {
            // Nothing restarts here and backgroundStartTime stays set, so the next onStart makes
            // the same check again.
            Log.w(TAG, "Cannot restart app - no current activity")
        }
    }

    /**
     * Sprawdza, czy reklama została załadowana nie dalej niż N (tutaj 4) godzin temu.
     */
    private fun wasLoadTimeLessThanNHoursAgo(): Boolean {
        val dateDifference = Date().time - loadTime
        return dateDifference < AD_TIMEOUT
    }

    /**
     * Sprawdza, czy istnieje App Open Ad itp.
     */
    private fun isAdAvailable(): Boolean {
        // Both conditions are needed. The SDK object alone does not prove it is under four hours
        // old.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo()
    }

    /**
     * Ładuje App Open Ad
     */
    fun loadAd() {
        // If an ad is already available, the pending callback runs at once. Otherwise a caller
        // waiting on it would never be notified, because no new load is started.
        if (isLoadingAd || isAdAvailable()) {
            // Reklama już dostępna - od razu powiadom oczekujący callback
            if (isAdAvailable()) {
                onAdLoadedCallback?.invoke()
                onAdLoadedCallback = null
            }
            return
        }

        isLoadingAd = true
        val request = AdRequest.Builder().build()

        AppOpenAd.load(
            application,
            AD_UNIT_ID,
            request,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    Log.d(TAG, "App Open Ad loaded successfully")
                    appOpenAd = ad
                    isLoadingAd = false
                    loadTime = Date().time
                    // Wywołaj callback po załadowaniu reklamy
                    onAdLoadedCallback?.invoke()
                    onAdLoadedCallback = null
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.e(TAG, "App Open Ad failed to load: ${loadAdError.message}")
                    isLoadingAd = false
                    // Wywołaj callback nawet przy błędzie, aby aplikacja mogła się uruchomić
                    onAdLoadedCallback?.invoke()
                    onAdLoadedCallback = null
                }
            }
        )
    }

    /**
     * Pokazuje App Open Ad w cold start (pierwsze uruchomienie aplikacji)
     * Z timeout 5 sekund
     */
    fun showAdIfAvailableForColdStart(activity: Activity?, onAdDismissedOrFailed: (() -> Unit)? = null) {
        // Jeśli reklama jest już załadowana, pokaż ją od razu
        if (isAdAvailable()) {
            Log.d(TAG, "Reklama już załadowana, pokazuję od razu")
            showAdIfAvailable(activity, onAdDismissedOrFailed)
            return
        }
        
        // Timeout 5 sekund; an earlier call's expired timeout does not count for this one
        coldStartTimeoutExpired = false
        val timeoutRunnable = Runnable {
            Log.d(TAG, "Timeout cold start - reklama nie załadowała się w ciągu 5 sekund")
            coldStartTimeoutExpired = true
            // Clearing the callback means a load that finishes after the 5 seconds cannot call
            // onAdDismissedOrFailed a second time.
            onAdLoadedCallback = null
            onAdDismissedOrFailed?.invoke()
        }
        
        // The timeout and the load callback race. Whichever runs first wins: the callback removes
        // the timeout, and the timeout clears onAdLoadedCallback. Either way onAdDismissedOrFailed
        // runs once on this path.
        handler.postDelayed(timeoutRunnable, COLD_START_TIMEOUT)
        
        if (isLoadingAd) {
            Log.d(TAG, "Reklama się ładuje, czekam na załadowanie...")
            // Reklama się ładuje - czekaj na załadowanie
            onAdLoadedCallback = {
                // Sprawdź czy timeout nie minął
                handler.removeCallbacks(timeoutRunnable)
                if (!coldStartTimeoutExpired) {
                    if (isAdAvailable()) {
                        Log.d(TAG, "Reklama załadowana (callback) przed timeoutem, pokazuję")
                        showAdIfAvailable(activity, onAdDismissedOrFailed)
                    } else {
                        Log.d(TAG, "Reklama nie załadowała się (callback), pomijam")
                        onAdDismissedOrFailed?.invoke()
                    }
                } else {
                    Log.d(TAG, "Reklama załadowana (callback) ale timeout już minął, pomijam")
                    onAdDismissedOrFailed?.invoke()
                }
            }
        } else {
            Log.d(TAG, "Reklama nie jest załadowana, rozpoczynam ładowanie...")
            // Reklama nie jest załadowana - rozpocznij ładowanie
            onAdLoadedCallback = {
                // Sprawdź czy timeout nie minął
                handler.removeCallbacks(timeoutRunnable)
                if (!coldStartTimeoutExpired) {
                    if (isAdAvailable()) {
                        Log.d(TAG, "Reklama załadowana po rozpoczęciu ładowania przed timeoutem, pokazuję")
                        showAdIfAvailable(activity, onAdDismissedOrFailed)
                    } else {
                        Log.d(TAG, "Reklama nie załadowała się po rozpoczęciu ładowania, pomijam")
                        onAdDismissedOrFailed?.invoke()
                    }
                } else {
                    Log.d(TAG, "Reklama załadowana po rozpoczęciu ładowania ale timeout już minął, pomijam")
                    onAdDismissedOrFailed?.invoke()
                }
            }
            loadAd()
        }
    }

    /**
     * Pokazuje App Open Ad, jeśli jest dostępne
     * Uwaga: FullScreenContentCallback do śledzenia stanu reklamy
     */
    fun showAdIfAvailable(activity: Activity?, onAdDismissedOrFailed: (() -> Unit)? = null) {
        // The caller's continuation runs at once so it is not left waiting behind the ad already
        // on screen.
        if (isShowingAd) {
            Log.d(TAG, "Reklama jest już wyświetlana")
            onAdDismissedOrFailed?.invoke()
            return
        }

        // Jeśli aktywność nie jest dostępna, tylko ładujemy reklamę
        if (activity == null) {
            Log.d(TAG, "Activity jest null, nie można pokazać reklamy")
            loadAd()
            onAdDismissedOrFailed?.invoke()
            return
        }

        if (!isAdAvailable()) {
            Log.d(TAG, "Reklama nie jest dostępna")
            loadAd()
            onAdDismissedOrFailed?.invoke()
            return
        }

        Log.d(TAG, "Pokazywanie App Open Ad")
        // The callback is attached before show() so that dismiss and failure events from this
        // showing are caught.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Reklama została zamknięta")
                // The ad object is dropped after one showing, and a fresh one is loaded
                // afterwards.
                appOpenAd = null
                isShowingAd = false
                onAdDismissedOrFailed?.invoke()
                // Po zamknięciu reklamy ładujemy następną
                loadAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e(TAG, "Nie udało się pokazać reklamy: ${adError.message}")
                appOpenAd = null
                isShowingAd = false
                onAdDismissedOrFailed?.invoke()
                loadAd()
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Reklama została pokazana")
                // isShowingAd becomes true only when the SDK reports the ad on screen, not when
                // show() is called.
                isShowingAd = true
            }
        }

        appOpenAd?.show(activity)
    }

    // ActivityLifecycleCallbacks

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Śledź aktualną aktywność, ale nie pokazuj reklamy tutaj
        if (!isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Śledź aktualną aktywność
        // Nie pokazuj reklamy tutaj - tylko w onStart() gdy aplikacja wraca z tła
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Wyczyść referencję do aktywności tylko jeśli to ta sama aktywność
        if (currentActivity === activity) {
            currentActivity = null
        }
    }
}
