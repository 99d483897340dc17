/*
 * Registers a ConnectivityManager callback when the network-state permission is granted, routing
 * capability changes to onNetworkConnected and lost networks to onLost. From API 24 the
 * default-network callback is used; below it, a FallbackNetworkCallback built with this monitor is
 * registered against an empty network request. The registered flag guards both calls, so
 * registering twice or unregistering while not registered does nothing.
 */
package com.obleno.core.s

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.ad.core.utils.common.PermissionUtils
import com.obleno.common.log.LogType
import com.obleno.commoninternal.log.AdLogger
import java.util.concurrent.atomic.AtomicBoolean

internal class NetworkMonitor(
    internal val context: Context,
    internal val connectivityManager: ConnectivityManager?,
    internal val onNetworkConnected: (connectedNetwork: Network, capabilities: NetworkCapabilities) -> Unit,
    internal val onLost: (network: Network) -> Unit,
    ) {

    private val registered = AtomicBoolean(false)

    /**
     * Yields null below API 24, which is how both registration and unregistration decide to use
     * the fallback instead.
     */
    private val networkCallback = lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            object : ConnectivityManager.NetworkCallback() {

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    onNetworkConnected(network, networkCapabilities)
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    this@NetworkMonitor.onLost(network)
                }
            }
        } else null
    }

    private val fallbackCallback = lazy {
        FallbackNetworkCallback(this)
    }

    val isRegistered: Boolean
        get() = registered.get()

    @SuppressLint("MissingPermission")
    fun registerNetworkCallback() {
        if (PermissionUtils.isGranted(PermissionUtils.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) && !registered.get()) {
            connectivityManager?.let {
                try {
                    val callback = networkCallback.value
                    // registerDefaultNetworkCallback exists from API 24; below it the fallback
                    // listens through a plain network request.
                    if (callback != null) it.registerDefaultNetworkCallback(callback)
                    else it.registerNetworkCallback(NetworkRequest.Builder().build(), fallbackCallback.value)
                    // Set only after the register call returns, so an exception leaves the monitor
                    // unregistered and a later call may retry; the exception message, or an empty
                    // string, is logged.
                    registered.set(true)
                } catch (exception: Exception) {
                    AdLogger.log(LogType.e, "NetworkCallback", exception.message ?: "")
                }
            }
        }
    }

    fun unregisterNetworkCallback() {
        if (registered.get()) {
            // Picks the same callback that registration chose for this API level, so the platform
            // receives the object it holds.
            connectivityManager?.unregisterNetworkCallback(networkCallback.value ?: fallbackCallback.value)
            registered.set(false)
        }
    }

}
