package com.obmebex.selvolix.helpers;

import com.obmebex.selvolix.classes.Constants;
import com.obmebex.selvolix.config.FeedServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the older part's feeds. Every address goes through FeedServerSetting.rewrite.
 */
public final class HttpHelper {
    private static final int TIMEOUT_MS = 15000;

    private HttpHelper() {
    }

    /** Opens a GET to url; a reply other than 2xx throws. */
    public static InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(FeedServerSetting.rewrite(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("User-Agent", Constants.HTTP_USER_AGENT);
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection.getInputStream();
    }

    /** The body of a GET to url as UTF-8 text. */
    public static String download(String url) throws IOException {
        InputStream in = open(url);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
