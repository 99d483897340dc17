package com.obmebex.library.diagnostic;

import android.util.Log;

/**
 * Główna klasa służąca do obsługi debugowania JEDYNA klasa logująca do logcata, nie używać android.util.log ani
 * debuglog
 */
public final class RmfDiagnostic {

    /**
     * Defaults to false, so nothing is logged until it is set.
     */
    public static boolean DEBUG; // false wylacza logi
    public static String DEBUG_DIAGNOSTIC = "RMFDIAGNOSTIC"; // nie ruszac

    /**
     * Stale log
     */
    public static void Log(String text) {
        if (!DEBUG) return;

        Log.d(DEBUG_DIAGNOSTIC, text);
    }

    public static void Log(String text, String FileOwner) {
        if (!DEBUG) return;

        // Uses FileOwner as the logcat tag instead of DEBUG_DIAGNOSTIC.
        Log.d(FileOwner, text);
    }

    public static void Log(String text, Exception e) {
        if (!DEBUG) return;

        Log.e(DEBUG_DIAGNOSTIC, text, e);
        // Also prints the stack trace to standard error.
        e.printStackTrace();
    }
}
