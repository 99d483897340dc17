package com.obmebex.selvolix.helpers;

import android.app.Application;
import android.util.Log;

/**
 * The older part's analytics events (category, action, label, value). No analytics service runs
 * here, so they go to the log.
 */
public final class AnalitycsHelper {
    private AnalitycsHelper() {
    }

    public static void sendEvent(Application application, String category, String action, String label, String value) {
        Log.i("AnalitycsHelper", category + " / " + action + " / " + label + " / " + value);
    }
}
