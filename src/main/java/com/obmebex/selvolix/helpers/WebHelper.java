/*
 * Reads IAB TCF consent values from the default shared preferences and passes them on: the TC
 * string becomes a euconsent-v2 cookie in the WebView cookie store, and the gdprApplies integer is
 * turned into "true" or "false". setEuconsentCookie chains the preference read to the cookie
 * write, while addParameterToUrl separately appends one encoded query parameter to a URL string.
 */
package com.obmebex.selvolix.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class WebHelper {

    public static String getTsSettings(Context context) {
        // Retrieve IABTCF TC string
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset key yields an empty string, so the cookie is then written as "euconsent-v2="
        // with no value.
        return preferences.getString("IABTCF_TCString", "");
    }

    /**
     * A missing key reads as -1 and, like 0, maps to "false"; only 1 maps to "true".
     */
    public static String getGDPR_AppliesSettings(Context context) {
        // Retrieve gdprApplies settings
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Convert integer value to a boolean string
        return convertToBooleanString(preferences.getInt("IABTCF_gdprApplies", -1));
    }

    // Function to set a cookie in the WebView
    public static void setCookieForWebView(String valCookie) {
        CookieManager cookieManager = CookieManager.getInstance();

        // Cookie details
        String cookieDomain = "https://m.portal.example";
        // valCookie is concatenated without encoding, so it becomes the cookie's whole value as
        // given.
        String cookieValue = "euconsent-v2=" + valCookie;

        // Set the cookie
        cookieManager.setCookie(cookieDomain, cookieValue);
    }

    public static void setEuconsentCookie(Context context){
        String ts = getTsSettings(context);
        setCookieForWebView(ts);
    }

    private static String convertToBooleanString(int gdprApplies) {
        return gdprApplies == 1 ? "true" : "false";
    }


    public static String addParameterToUrl(String urlString, String paramName, String paramValue) {
        try {
            URL url = new URL(urlString);

            StringBuilder urlBuilder = new StringBuilder(url.getProtocol());
            urlBuilder.append("://").append(url.getHost());

            if (url.getPort() != -1) {
                urlBuilder.append(":").append(url.getPort());
            }

            urlBuilder.append(url.getPath());

            if (url.getQuery() != null) {
                urlBuilder.append("?").append(url.getQuery());
                urlBuilder.append("&");
            } else {
                urlBuilder.append("?");
            }

            // Dodaj nowy parametr
            try {
                urlBuilder.append(URLEncoder.encode(paramName, "UTF-8")).append("=").append(URLEncoder.encode(paramValue, "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                // UTF-8 is always supported
            }

            return urlBuilder.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // A malformed URL comes back unchanged, without the parameter.
        return urlString;
    }

}
