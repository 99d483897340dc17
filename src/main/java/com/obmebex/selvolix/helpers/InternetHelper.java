/*
 * Checks for an active connection through ConnectivityManager, can show a toast when there is
 * none, and tells a cellular network from other network types.
 */
package com.obmebex.selvolix.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public final class InternetHelper {
    private InternetHelper() {
    }

    public static boolean isInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Without a connection it says so in a toast. */
    public static boolean isInternetWithToast(Context context) {
        boolean internet = isInternet(context);
        // The toast appears only when offline, and the result is the same as isInternet.
        if (!internet)
            Toast.makeText(context, "Brak połączenia z internetem!", Toast.LENGTH_SHORT).show();
        return internet;
    }

    /** Wi-Fi (or another unmetered network) rather than cellular. */
    public static boolean isWiFi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Any network type except mobile counts, and so does having no active network at all.
        return info == null || info.getType() != ConnectivityManager.TYPE_MOBILE;
    }
}
