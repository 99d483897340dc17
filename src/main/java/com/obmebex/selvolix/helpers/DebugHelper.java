/*
 * Turns a stack trace into text for a log.
 */
package com.obmebex.selvolix.helpers;

public final class DebugHelper {
    private DebugHelper() {
    }

    /** One frame a line. */
    public static String StacktraceToString(StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            // Every frame, the last included, is followed by a newline, and an empty array gives
            // an empty string.
            sb.append(element.toString()).append('\n');
        }
        return sb.toString();
    }
}
