/*
 * Runs a one-time SDK setup sequence when invoked as a suspend function. It registers modules with
 * ModuleLifecycleManager, launches a job on the caller's scope, resolves the installation id, logs
 * that id to analytics and hands it to ZCManager before the enabled modules are initialized. It
 * then reads ZCManager.zcConfig to set the OMID partner values, the session refresh interval and
 * the user agent type. The optional onInitialized callback runs on the main thread near the end.
 * Because setInstallationId runs before zcConfig is read, the config values are read only after
 * the id has been applied.
 */
package com.obleno.sdk.a

import android.content.Context
import com.ad.core.AdSDK
import com.ad.core.module.ModuleLifecycleConfig
import com.ad.core.module.ModuleLifecycleManager
import com.ad.core.utils.phone.Session
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.log.LogType
import com.obleno.commoninternal.CommonContext
import com.obleno.commoninternal.log.AdLogger
import com.obleno.core.OblenoCoreManager
import com.obleno.core.mercury.MercuryAnalyticsPluginProxy
import com.obleno.core.topics.TopicsApiProxy
import com.obleno.core.zc.ZCManager
import com.obleno.datacollector.DataCollectorManager
import com.obleno.interactiveadinternal.InteractivityManager
import com.obleno.omsdk.plugin.OmidPartner
import com.obleno.omsdk.plugin.OmsdkPlugin
import com.obleno.sdk.OblenoSDK
import com.obleno.sdk.OblenoSDKConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles SDK initialization logic.
 */
class d(
    private val context: Context,
    private val config: OblenoSDKConfig,
    private val onInitialized: (() -> Unit)?
) {
    /**
     * Must be called from a coroutine. The given scope is used only for the launch below;
     * everything else runs in the caller's context until the switch to Dispatchers.Main.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        ModuleLifecycleManager.addModule(InteractivityManager)
        ModuleLifecycleManager.addModule(DataCollectorManager)
        ModuleLifecycleManager.addModule(OmsdkPlugin)
        // The Mercury and Topics proxies are registered only when their isAvailable() check
        // passes, so the registry may lack either one.
        if (MercuryAnalyticsPluginProxy.isAvailable()) {
            ModuleLifecycleManager.addModule(MercuryAnalyticsPluginProxy)
        }
        if (TopicsApiProxy.isAvailable()) {
            ModuleLifecycleManager.addModule(TopicsApiProxy)
        }

        // launch returns immediately, so the launched block runs alongside the rest of this method
        // and is never awaited here.
        scope.launch(block = a())

        // The result is nullable. When it is null, no analytics event is logged and null is passed
        // to ZCManager.setInstallationId.
        OblenoSDK.d = OblenoSDK.getInstallationId(context, config)

        // Log SDK initialization to analytics
        OblenoSDK.d?.let { installationId ->
            AdSDK.analytics?.log(
                AnalyticsEvent(
                    "sdk-initialize",
                    "LIFECYCLE",
                    AnalyticsCollector.Level.INFO,
                    mapOf("installationId" to installationId)
                )
            )
        }

        // Set the installation id that should be used for the ZC config file
        val success = ZCManager.setInstallationId(OblenoSDK.d)

        // A failed lookup only logs a warning; setup continues with whatever zcConfig then holds.
        if (!success) {
            AdLogger.log(
                LogType.w,
                "OblenoSDK",
                "Unable to get the zc config file for the installationId \"${OblenoSDK.d}\". The default values will be used."
            )
        }

        ModuleLifecycleManager.initializeEnabledModules(b.a)

        // Now initialize the ZC values
        val omsdkConfig = ZCManager.zcConfig.modules["omsdk"] as? ModuleLifecycleConfig
        // If zcConfig has no "omsdk" entry, or the entry is not a ModuleLifecycleConfig, the
        // plugin's default configuration decides whether the OMID values are set.
        val finalOmsdkConfig = omsdkConfig ?: OmsdkPlugin.defaultConfiguration()
        if (finalOmsdkConfig.enabled) {
            OblenoCoreManager.setApiFrameworks("7,501")
            OblenoCoreManager.setOmidPartner("Obleno/${OmidPartner.hostAppVersion}")
        }

        val sessionIdLifetime = ZCManager.zcConfig.general.sessionIdLifetime
        // A null lifetime leaves the session refresh interval untouched; otherwise the value is
        // passed as a Double.
        sessionIdLifetime?.toDouble()?.let {
           Session.updateSessionRefreshInterval(it)
        }

        // Only the exact value "webWithAppInfo" produces a version string, such as application
        // name "/" application version. Any other type, including null, passes null.
        val userAgentVersion = if (ZCManager.zcConfig.general.userAgentType == "webWithAppInfo") {
            "${AdSDK.applicationName}/${AdSDK.applicationVersion}"
        } else {
            null
        }

        CommonContext.setUserAgentType(ZCManager.zcConfig.general.userAgentType, userAgentVersion)

        OblenoSDK.e.set(true)

        // withContext suspends until the callback block finishes on Main, so the following line
        // runs only after the callback returns.
        onInitialized?.let { withContext(Dispatchers.Main, c(it)) }

        OblenoSDK.f.set(false)
    }
}
