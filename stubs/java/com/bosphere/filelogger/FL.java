// Stand-in for com.bosphere.filelogger.FL (filelogger, not on Maven Central): a small replacement
// that writes its lines to the Android log under the tag "FL".
package com.bosphere.filelogger;

import android.util.Log;

public final class FL {
    private static final String TAG = "FL";

    private FL() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, Throwable tr) {
        Log.e(TAG, tag, tr);
    }
}
