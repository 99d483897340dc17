package com.obmebex.selvolix.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringsHelper {
    private static final Pattern IP = Pattern.compile("\\b(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\b");

    private StringsHelper() {
    }

    /** The first IPv4 address in text (e.g. a stream URL's server), or "" when there is none. */
    public static String extractIpFromString(String text) {
        if (text == null) return "";
        Matcher m = IP.matcher(text);
        return m.find() ? m.group(1) : "";
    }
}
