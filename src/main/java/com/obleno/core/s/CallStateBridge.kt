/*
 * Adapts a CallStateApi31Listener to the API 31 TelephonyCallback system, so each call-state
 * change the platform reports goes unchanged to the wrapped delegate.
 */
package com.obleno.core.s

import android.os.Build
import android.telephony.TelephonyCallback
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.S)
internal class CallStateBridge(
    private val delegate: CallStateApi31Listener
) : TelephonyCallback(), CallStateApi31Listener, TelephonyCallback.CallStateListener {

    override fun onCallStateChanged(callState: Int) {
        delegate.onCallStateChanged(callState)
    }
}
