package com.obmebex.selvolix.classes;

import com.obmebex.selvolix.BuildConfig;

/**
 * The older part's constants and feed addresses. The addresses are fetched through
 * FeedServerSetting.rewrite (in HttpHelper and ServiceGenerator; the media addresses in UrlsHelper).
 */
public final class Constants {
    private Constants() {
    }

    public static final String APP_VERSION = BuildConfig.VERSION_NAME;
    public static final String HTTP_USER_AGENT = "SelvoLix Android " + APP_VERSION;
    /** The stream runs this many seconds behind the playlist's start times. */
    public static final int STREAM_DELAY = 30;

    private static final String APP_DATA = "https://www.radio.example/app/android/";
    /** news, videos, podcast categories, schedule, played hours, contest */
    public static final String MAIN_XML_URL = APP_DATA + "main.xml";
    public static final String POPLISTA_XML_URL = APP_DATA + "poplista.xml";
    public static final String STATIONS_XML_URL = APP_DATA + "stations.xml";
    /** songs of one played hour ({"songs":[...]}), by the hour's name */
    public static final String PLAYED_HOUR_URL = APP_DATA + "played/%s.json";
    /** the station's playlist (JSON list; order 0 is on air) */
    public static final String PLAYLIST_URL = APP_DATA + "playlist.json";
    /** a vote on a poplista entry: id, then 1 (up) or 0 (down) */
    public static final String POPLISTA_VOTE_URL = APP_DATA + "poplista_vote.php?id=%s&vote=%s";
    /** the device's push token and settings for the push server */
    public static final String PUSH_REGISTER_URL = "https://push.radio.example/register.php";
    /** GCM sender the push token is issued for */
    public static final String GCM_SENDER_ID = "100091";
}
