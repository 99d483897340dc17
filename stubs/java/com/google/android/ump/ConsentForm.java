// Stand-in for the User Messaging Platform (consent SDK) ConsentForm; the SDK is not on Maven
// Central. The stand-in never hands out a form (see UserMessagingPlatform).
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
