package com.obmebex.selvolix.helpers;

import android.app.Activity;

/**
 * The older screens' page views, handed to the current app's Gemius helper.
 */
public final class GemiusHelper {
    private GemiusHelper() {
    }

    public static void sendPageViewEvent(Activity activity, String screenName) {
        com.obmebex.selvolix.util.GemiusHelper.sendPageViewEvent(activity, screenName);
    }
}
