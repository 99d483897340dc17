/*
 * Android Koin bindings: single instances of the OkHttp engine, preferences storage and analytics
 * service, plus the consent module's definitions.
 */
package com.obmebex.selvolix.di

import com.obmebex.selvolix.consent.androidConsentModule
import com.obmebex.selvolix.data.storage.SharedPreferences
import com.obmebex.selvolix.util.AndroidFirebaseAnalyticsService
import com.obmebex.selvolix.util.FirebaseAnalyticsService
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

val platformModule: Module
    get() = module {
        single<HttpClientEngine> { OkHttp.create() }
        single { SharedPreferences() }
        // Needs an Android context set through the initKoin config; without it, Koin fails when
        // resolving this.
        single<FirebaseAnalyticsService> { AndroidFirebaseAnalyticsService(androidApplication()) }
        includes(androidConsentModule())
    }
