// Plain stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, not served): a crash
// report service that can't run here. It writes the exception to the log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
