/*
 * Declares an Android Service whose only override is onBind, invoked when clients bind.
 */
package com.obmebex.selvolix.newplayer

import android.app.Service
import android.content.Intent
import android.os.IBinder

// Impl pendiente
class NewRadioPlayerService: Service() {
    override fun onBind(intent: Intent?): IBinder {
        TODO("Not yet implemented")
    }
}
