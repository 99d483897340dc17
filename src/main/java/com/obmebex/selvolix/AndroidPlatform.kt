/*
 * Reports the platform name as "Android" plus the SDK level.
 */
package com.obmebex.selvolix

import android.os.Build

class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
}
