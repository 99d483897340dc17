/*
 * Converts feed values to display text and to booleans.
 */
package com.obmebex.selvolix.helpers;

import java.util.Locale;

public final class ConvertsHelper {
    private ConvertsHelper() {
    }

    /** 1500 gives "1.500 s". */
    public static String millisecondsToSecondsText(long milliseconds) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        return String.format(Locale.US, "%.3f s", milliseconds / 1000.0);
    }

    /** "1" is true, "0" (or anything else) false. */
    public static boolean stringToBool(String value) {
        return "1".equals(value);
    }
}
