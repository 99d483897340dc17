package com.obleno.core.s

/** Receives the phone call state (TelephonyManager.CALL_STATE_*) from CallStateBridge. */
internal interface CallStateApi31Listener {
    fun onCallStateChanged(callState: Int)
}
