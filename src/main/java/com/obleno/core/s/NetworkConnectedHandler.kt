/*
 * Turns each capabilities update for a network into a connection state on the owning tracker,
 * keyed by the network's hash code, and switches the telephony callback on or off to match the
 * transport.
 */
package com.obleno.core.s

import android.net.Network
import android.net.NetworkCapabilities
import com.ad.core.utils.phone.network.NetworkState

internal class NetworkConnectedHandler(
    private val owner: NetworkStateTracker
) : (Network, NetworkCapabilities) -> Unit {
    override fun invoke(network: Network, networkCapabilities: NetworkCapabilities) {
        val networkInfo = when {
            // Wi-Fi and Ethernet are tested first, so a network that also reports a cellular
            // transport is treated as Wi-Fi.
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> network.hashCode() to owner.handleWifiInfo(networkCapabilities)
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                // Pending state is set only while the telephony callback is not yet registered; a
                // repeat cellular update while it is registered changes nothing here.
                if (!owner.telephonyMonitor.registered.get()) {
                    owner.updateConnectedNetworkState(network.hashCode() to NetworkState.CellularPendingConnection)
                    owner.telephonyMonitor.registerTelephonyCallback()
                }
                null
            }
            else -> {
                owner.telephonyMonitor.unregisterTelephonyCallback()
                owner.updateConnectedNetworkState(network.hashCode() to NetworkState.UnknownConnection)
                null
            }
        }

        networkInfo?.let {
            owner.updateConnectedNetworkState(it)
            owner.telephonyMonitor.unregisterTelephonyCallback()
        }
    }
}
