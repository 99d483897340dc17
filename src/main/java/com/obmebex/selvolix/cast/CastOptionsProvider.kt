package com.obmebex.selvolix.cast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.obmebex.selvolix.R

/**
 * Provider opcji Cast dla Google Cast SDK.
 * Implementuje OptionsProvider z Google Cast SDK, aby umożliwić integrację z Cast.
 */
class CastOptionsProvider : OptionsProvider {
    /**
     * The receiver application ID comes from a string resource rather than being fixed in code.
     */
    override fun getCastOptions(context: Context): CastOptions {
        val receiverAppId = context.getString(R.string.cast_receiver_application_id)
        return CastOptions.Builder()
            .setReceiverApplicationId(receiverAppId)
            .build()
    }

    /**
     * Null means no session providers beyond the Cast SDK's own.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
