/*
 * Wraps a DataConnectionApi31Listener in an API 31 TelephonyCallback, so every data connection
 * state and network type pair the platform delivers goes straight to the delegate.
 */
package com.obleno.core.s

import android.os.Build
import android.telephony.TelephonyCallback
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.S)
internal class DataConnectionStateBridge(
    private val delegate: DataConnectionApi31Listener
) : TelephonyCallback(), DataConnectionApi31Listener, TelephonyCallback.DataConnectionStateListener {

    override fun onDataConnectionStateChanged(state: Int, networkType: Int) {
        delegate.onDataConnectionStateChanged(state, networkType)
    }
}
