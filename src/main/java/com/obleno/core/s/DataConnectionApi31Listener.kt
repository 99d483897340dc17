package com.obleno.core.s

/** Receives the data connection state and network type from DataConnectionStateBridge. */
internal interface DataConnectionApi31Listener {
    fun onDataConnectionStateChanged(state: Int, networkType: Int)
}
