/*
 * Registers and unregisters API 31 telephony callbacks for call state and data connection changes
 * by wrapping each listener in its bridge class and running it on the given executor.
 */
package com.obleno.core.s

import android.os.Build
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import java.util.concurrent.Executor

internal object TelephonyCallbacks {

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.S)
    fun registerDataConnectionCallback(
        telephonyManager: TelephonyManager,
        executor: Executor,
        dataConnectionListener: DataConnectionApi31Listener
    ): DataConnectionApi31Listener {
        // The bridge, not the passed listener, is what the platform holds, so the caller must keep
        // the returned value for unregistration.
        val callbackBridge = DataConnectionStateBridge(dataConnectionListener)
        telephonyManager.registerTelephonyCallback(executor, callbackBridge)
        return callbackBridge
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.S)
    fun registerCallStateCallback(
        telephonyManager: TelephonyManager,
        executor: Executor,
        callStateListener: CallStateApi31Listener
    ): CallStateApi31Listener {
        val callbackBridge = CallStateBridge(callStateListener)
        telephonyManager.registerTelephonyCallback(executor, callbackBridge)
        return callbackBridge
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.S)
    fun unregisterDataConnectionCallback(
        telephonyManager: TelephonyManager,
        dataConnectionApi31CallbackBridge: DataConnectionApi31Listener
    ) {
        // The cast succeeds only for a bridge returned by the register method; passing the
        // original listener throws ClassCastException.
        telephonyManager.unregisterTelephonyCallback(dataConnectionApi31CallbackBridge as TelephonyCallback)
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.S)
    fun unregisterCallStateCallback(
        telephonyManager: TelephonyManager,
        callStateApi31CallbackBridge: CallStateApi31Listener
    ) {
        // Same rule: only the CallStateBridge returned at registration can be cast and removed.
        telephonyManager.unregisterTelephonyCallback(callStateApi31CallbackBridge as TelephonyCallback)
    }


}
