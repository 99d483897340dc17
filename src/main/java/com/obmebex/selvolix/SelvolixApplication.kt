/*
 * Sets up process-wide state when the application starts. The instance is stored first, so
 * getInstance works for anything called later. Dependency injection is started next, before any
 * other setup. A lifecycle callback then keeps a weak reference to the most recent foreground
 * activity. After that the ads SDK and the app-open ad manager are set up, the push topic is
 * subscribed to, analytics is switched on and two more SDKs are started.
 */
package com.obmebex.selvolix

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.obleno.sdk.OblenoSDK
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.obmebex.selvolix.ads.AppOpenAdManager
import com.obmebex.selvolix.di.initKoin
import com.obmebex.selvolix.util.GemiusHelper
import java.lang.ref.WeakReference
import org.koin.android.ext.koin.androidContext

open class SelvolixApplication : Application() {
    
    companion object {
        private const val TAG = "SelvolixApplication"
        /**
         * This is lateinit, so getInstance throws if it is called before onCreate has run.
         */
        private lateinit var instance: SelvolixApplication
        
        fun getInstance(): SelvolixApplication = instance
    }
    
    /**
     * Assigned once in onCreate; only this class can replace it.
     */
    lateinit var appOpenAdManager: AppOpenAdManager
        private set
    
    // Activity Lifecycle Callbacks do śledzenia aktywności w foreground
    private var currentActivityRef: WeakReference<Activity>? = null
    /**
     * Returns null if no activity has been tracked yet, if the tracked one was destroyed, or if it
     * has been garbage collected.
     */
    val currentActivity: Activity?
        get() = currentActivityRef?.get()
    
    override fun onCreate() {
        super.onCreate()
        // Must come first so that code reached from the later setup steps can already call
        // getInstance.
        instance = this
        
        // Inicjalizacja Koin DI
        initKoin {
            androidContext(this@SelvolixApplication)
        }
        
        // Rejestracja callbacks dla Activity Lifecycle
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The created, started and resumed callbacks all overwrite the reference, so the
                // last activity to reach any of those states is the one tracked.
                currentActivityRef = WeakReference(activity)
            }
            
            override fun onActivityStarted(activity: Activity) {
                currentActivityRef = WeakReference(activity)
            }
            
            override fun onActivityResumed(activity: Activity) {
                currentActivityRef = WeakReference(activity)
            }
            
            override fun onActivityPaused(activity: Activity) {}
            
            override fun onActivityStopped(activity: Activity) {}
            
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            
            override fun onActivityDestroyed(activity: Activity) {
                // The reference is cleared only when the destroyed activity is the tracked one. If
                // a newer activity has already replaced it, that activity stays tracked.
                if (currentActivityRef?.get() == activity) {
                    currentActivityRef = null
                }
            }
        })
        
        // Inicjalizacja Google Mobile Ads SDK
        MobileAds.initialize(this) { initializationStatus ->
            Log.d(TAG, "Google Mobile Ads SDK zainicjalizowany: $initializationStatus")
        }
        
        val testDeviceIds = listOf("YOUR_TEST_DEVICE_ID")
        val configuration = com.google.android.gms.ads.RequestConfiguration.Builder()
            .build()
        MobileAds.setRequestConfiguration(configuration)
        
        // Inicjalizacja App Open Ad Manager
        appOpenAdManager = AppOpenAdManager(this)
        
        // Subskrypcja Firebase topicu dla push notifications
        FirebaseMessaging.getInstance().subscribeToTopic("selvolix")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Subscribing runs asynchronously. Its result is only logged; onCreate does
                    // not wait for it.
                    Log.d(TAG, "Subskrypcja topicu 'selvolix' zakończona sukcesem")
                } else {
                    Log.e(TAG, "Błąd subskrypcji topicu 'selvolix'", task.exception)
                }
            }
        
        // Włączenie Firebase Analytics
        FirebaseAnalytics.getInstance(this).apply {
            // Jawnie włącz zbieranie analytics
            setAnalyticsCollectionEnabled(true)
        }
        
        // Inicjalizacja Gemius Analytics
        GemiusHelper.initGemius(this)
        
        // Inicjalizacja ObleNo SDK
        OblenoSDK.initialize(this)
    }
}
