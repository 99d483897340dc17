// Stand-in for the Gemius audience-measurement SDK behind the app's GemiusHelper (the SDK is not in
// the tree and not on Maven Central). Page views are only written to the log.
package com.obmebex.selvolix.util

import android.content.Context
import android.util.Log

object GemiusHelper {
    private var initialized = false

    @JvmStatic
    fun initGemius(context: Context) {
        initialized = true
    }

    @JvmStatic
    fun sendPageViewEvent(context: Context, screenName: String) {
        Log.d("GemiusHelper", "page view: $screenName (initialised: $initialized)")
    }
}
