/*
 * Downloads a podcast file on a background thread, then fetches its VAST metadata into a companion
 * file, reporting progress and a final result to an optional Callback. doInBackground builds the
 * metadata URL from the input and downloads the decorated podcast URL through fetchToFile. While
 * that runs, its progress listener captures the listening session id from the connection's URL. It
 * then requests the metadata with that id sent as a cookie, trying up to three times. Each step
 * reports a String that is null on success and an error message otherwise, and that String becomes
 * the result passed to Callback.onPostExecute.
 */
package com.obleno.sdk;

import android.net.Uri;
import android.os.AsyncTask;

import com.obleno.sdk.session.SessionIdProvider;
import com.obleno.sdk.debug.Logger;
import com.obleno.sdk.debug.LoggingBehavior;
import com.obleno.sdk.network.NetworkLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

public class PodcastDownloadTask extends AsyncTask<String, DownloadProgress, String> {
    private static final String TAG = PodcastDownloadTask.class.getSimpleName();

    private final String filePath;
    private Callback callback = null;
    /**
     * Timeouts are in milliseconds, as HttpURLConnection takes them, and both are read at each
     * fetchToFile call, so setting them before execute covers every request.
     */
    private int connectTimeout = 5000;
    private int readTimeout = 5000;

    public PodcastDownloadTask(String filePath) {
        this.filePath = filePath;
    }

    private interface ProgressListener {
        void onProgress(HttpURLConnection conn, DownloadProgress progress);
    }

    /**
     * Streams one GET response into filename. It returns null on success or when the task is
     * cancelled mid-transfer, and a readable error message otherwise. The listener, when given, is
     * called once with zero bytes before the first read and again after every chunk written.
     */
    private String fetchToFile(String url, String cookieValue, String filename, ProgressListener progresslistener) {
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url_object = new URL(url);
            conn = (HttpURLConnection) url_object.openConnection();

            NetworkLogger.logRequest(url);
            if (cookieValue != null) {
                conn.setRequestProperty("Cookie", cookieValue);
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                os = new FileOutputStream(filename);
                // A missing or non-numeric Content-Length leaves the total at 0, so progress then
                // reports a total of 0; for example, a header of abc parses nothing and
                // content_length stays 0.
                final String contentLengthHeader = conn.getHeaderField("Content-Length");
                final long content_length;
                if (contentLengthHeader != null) {
                    long parsedLength = 0;
                    try {
                        parsedLength = Long.parseLong(contentLengthHeader, 10);
                    } catch (NumberFormatException ignore) {
                    } finally {
                        content_length = parsedLength;
                    }
                } else {
                    content_length = 0;
                }
                long cumulative = 0;
                if (progresslistener != null) progresslistener.onProgress(conn, new DownloadProgress(0L, content_length));
                byte[] buf = new byte[4096];
                // Reads in chunks of at most 4096 bytes; for a 10000-byte body delivered in full
                // reads, progress goes 0, 4096, 8192, 10000 against the header total.
                for (;;) {
                    int bytesread = is.read(buf);
                    if (bytesread == -1) {
                        break;
                    }
                    // Cancellation is checked after each read and returns null just as success
                    // does, so doInBackground checks isCancelled separately.
                    if (isCancelled()) {
                        return null;
                    }
                    os.write(buf, 0, bytesread);
                    cumulative += bytesread;
                    if (progresslistener != null) progresslistener.onProgress(conn, new DownloadProgress(cumulative, content_length));
                }
            } else {
                // Any status other than 200, including other 2xx codes, becomes an error string
                // such as Server returned HTTP 204.
                return String.format(Locale.US, "Server returned HTTP %d", conn.getResponseCode());
            }
        } catch (SocketTimeoutException e) {
            return "IO timeout";
        } catch (IOException e) {
            if (e.getMessage() != null) {
                return e.getMessage();
            } else {
                return e.toString();
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignore) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    private String buildMetadataUri(String url) throws URISyntaxException {
        URI uri = new URI(url);
        URI newuri = new URI(uri.getScheme(),
                uri.getUserInfo(),
                uri.getHost(),
                uri.getPort(),
                "/metadata",
                "reporting=true",
                null);
        return newuri.toString();
    }

    /**
     * Returns null when the URL has no listeningSessionID parameter.
     */
    private String extractSessionId(String url) {
        return Uri.parse(url).getQueryParameter("listeningSessionID");
    }

    @Override
    protected String doInBackground(String... urls) {
        String meta_url;
        try {
            // The metadata URL comes from the undecorated input, so it carries none of the
            // parameters decorateURL adds; a malformed input ends the task with the parse message
            // as its result.
            meta_url = buildMetadataUri(urls[0]);
            Logger.log(LoggingBehavior.INFORMATIONAL, TAG, "downloadPodcastFromURL", Logger.Category.AUDIO_STREAM_ACCESS, new HashMap<String, Object>() {{
                put("url", meta_url);
            }});
        } catch (URISyntaxException ex) {
            return ex.getMessage();
        }

        String res;
        // A one-element array lets the anonymous listener assign the id; the first progress call
        // that finds the parameter sets it, and later calls keep it.
        final String[] sessionId = {null};
        String vastFilePath;

        OblenoPlaybackSessionConfiguration config = new OblenoPlaybackSessionConfiguration();
        config.enableLiveReporting = true;
        // Only this decorated URL is downloaded; urls[0] itself is used solely to derive the
        // metadata URL, and any further execute arguments are ignored.
        String url = OblenoSDK.decorateURL(urls[0], config);
        res = fetchToFile(url, null, this.filePath,
                new ProgressListener() {
                    @Override
                    public void onProgress(HttpURLConnection conn, DownloadProgress progress) {
                        if (sessionId[0] == null) {
                            sessionId[0] = extractSessionId(conn.getURL().toString());
                        }
                        publishProgress(progress);
                    }
                });
        // A cancelled download also ends here, before any metadata request.
        if (res != null || isCancelled()) {
            return res;
        }

        // An empty parameter is treated like a missing one, and the message is both reported to
        // the SDK and returned as the result.
        if (sessionId[0] == null || sessionId[0].isEmpty()) {
            OblenoSDK.reportError("no sessionId found to use in VAST request");
            return "no sessionId found to use in VAST request";
        }

        // The VAST metadata request reuses the listening session of the podcast download
        for (int i = 0; i < 3; ++i) {
            vastFilePath = SessionIdProvider.getVastFilePath(this.filePath);
            res = fetchToFile(meta_url, "AISSessionId=" + sessionId[0], vastFilePath, null);
            if (res == null)
                break;
            else {
               String toLog = "Unable to download VAST: " + res;
               if ( i < 2 )
                   toLog += ", retrying";
               OblenoSDK.reportError(toLog);
               Logger.log(LoggingBehavior.ERRORS, TAG, toLog);
            }
        }
        return res;
    }

    /**
     * AsyncTask calls onPostExecute only for a task that was not cancelled, so a cancelled
     * download never reaches this callback.
     */
    protected void deliverResult(String result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }

    /**
     * Reached on the UI thread through onProgressUpdate, and each DownloadProgress is unpacked
     * into current and total, with total 0 when the length is unknown.
     */
    protected void deliverProgress(DownloadProgress... values) {
        super.onProgressUpdate(values);
        if (callback != null) {
            for (DownloadProgress p: values) {
                callback.onProgressUpdate(p.current, p.total);
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    @Override
    protected void onProgressUpdate(DownloadProgress... values) {
        deliverProgress(values);
    }

    /**
     * The callback is read on the UI thread only when results arrive, so setting it before execute
     * ensures no update is missed.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onPostExecute(String result);
        void onProgressUpdate(long current, long total);
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
