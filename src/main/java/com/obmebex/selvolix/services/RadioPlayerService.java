/*
 * A bound service that owns one stream player at a time, rebuilt when the network's stream type
 * changes, plus a Playlist refreshed through a main-looper Handler. Screens bind through
 * PlayerBinder, call play, pause or stop, and hear back through package-scoped broadcasts. The
 * player reports through the PlayerCallback methods, which move the _playing and _buffering flags
 * and decide whether the notification starts, updates or goes. The playlist is downloaded on a
 * worker thread and applied on the main thread, where the updater also schedules its next run.
 */
package com.obmebex.selvolix.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.obmebex.selvolix.classes.Constants;
import com.obmebex.selvolix.classes.Playlist;
import com.obmebex.selvolix.classes.Station;
import com.obmebex.selvolix.dataobjects.PlaylistItem;
import com.obmebex.selvolix.helpers.HttpHelper;
import com.obmebex.selvolix.helpers.InternetHelper;
import com.obmebex.selvolix.helpers.PreferencesHelper;
import com.obmebex.selvolix.radio.AacPlayerExo;
import com.obmebex.selvolix.radio.AbstractPlayer;
import com.obmebex.selvolix.radio.Mp3PlayerExo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the station (MP3 or AAC stream, as the stream type set for Wi-Fi or cellular says), keeps
 * the station's playlist, shows the player notification and tells the screens by broadcast:
 * 1000 playing, 1001 stopped, 1005 playlist updated.
 */
public class RadioPlayerService extends Service implements AbstractPlayer.PlayerCallback {

    public static final String ACTION = "com.rmf.services.player.SELVOLIX.selvolix";
    public static final String INTENT_TYPE = "com.rmf.services.player.SELVOLIX.INTENT_TYPE";
    public static final int TYPE_PLAYING = 1000;
    public static final int TYPE_STOPPED = 1001;
    public static final int TYPE_PLAYLIST = 1005;

    /** Stream types of PreferencesHelper's Wi-Fi and cellular settings. */
    public static final int STREAM_MP3 = 0;
    public static final int STREAM_AAC = 1;

    /**
     * The 30 s are counted from the moment a fetch's result has been applied, not from when the
     * fetch started.
     */
    private static final long PLAYLIST_INTERVAL_MS = 30 * 1000;
    private static final String TAG = "RadioPlayerService";

    public class PlayerBinder extends Binder {
        public RadioPlayerService getService() {
            return RadioPlayerService.this;
        }
    }

    private final IBinder _binder = new PlayerBinder();
    /**
     * Playlist results, the updater's rescheduling and postRunnable all run on the main thread
     * through this handler.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final Playlist _playlist = new Playlist();
    private RadioPlayerNotificationManager _notification;
    private AbstractPlayer _player;
    /**
     * -1 matches neither STREAM_MP3 nor STREAM_AAC.
     */
    private int _playerType = -1;
    private Station _station;
    private boolean _playing;
    private boolean _buffering;
    private boolean _starting;
    private boolean _stopFromUser;
    private boolean _notificationShown;
    private boolean _updaterRunning;
    private boolean _destroyed;

    @Override
    public void onCreate() {
        super.onCreate();
        _notification = new RadioPlayerNotificationManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it is not recreated until something starts or binds it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }

    @Override
    public void onDestroy() {
        // _destroyed is set first so that a download still running on its worker thread drops its
        // result. Removing every callback cancels the pending refresh.
        _destroyed = true;
        _handler.removeCallbacksAndMessages(null);
        if (_player != null) _player.stop(false);
        _notification.stopNotification();
        super.onDestroy();
    }

    // ---- playlist ----

    /** Fetches the playlist now and then every 30 s; a second call changes nothing. */
    public void startPlaylistUpdater() {
        if (_updaterRunning) return;
        _updaterRunning = true;
        _handler.post(_playlistUpdater);
    }

    /** Fetches the playlist now; the regular updates go on from here. */
    public void enforcePlaylistUpdate() {
        // A fetch already in flight still applies its result. Each result removes the queued
        // updater before posting it again, so only one delayed run stays queued.
        _handler.removeCallbacks(_playlistUpdater);
        _updaterRunning = true;
        _handler.post(_playlistUpdater);
    }

    public Playlist getPlaylist() {
        return _playlist;
    }

    private final Runnable _playlistUpdater = new Runnable() {
        @Override
        public void run() {
            // The download runs off the main looper. Its result is posted back so that playlist
            // state and broadcasts change on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<PlaylistItem> items = downloadPlaylist();
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (_destroyed) return;
                            // A failed download (null) keeps the old playlist but still schedules
                            // the next try.
                            if (items != null) onPlaylist(items);
                            _handler.removeCallbacks(_playlistUpdater);
                            _handler.postDelayed(_playlistUpdater, PLAYLIST_INTERVAL_MS);
                        }
                    });
                }
            }).start();
        }
    };

    private void onPlaylist(List<PlaylistItem> items) {
        // Clearing and refilling under the playlist's lock keeps readers that synchronize on it
        // from seeing a half-filled list.
        synchronized (_playlist) {
            _playlist.clear();
            _playlist.addAll(items);
        }
        sendState(TYPE_PLAYLIST);
        // The notification follows the new on-air item only while it is shown, so a dismissed
        // notification stays away.
        if (_notificationShown) _notification.updateCurrent(_playlist.getNow());
    }

    /** The playlist feed: a JSON list of songs, order 0 on air, negative before, positive to come. */
    private static List<PlaylistItem> downloadPlaylist() {
        try {
            // Any failure, from the download to an entry that is not an object, lands in the catch
            // and yields null rather than a partial list.
            JSONArray array = new JSONArray(HttpHelper.download(Constants.PLAYLIST_URL));
            List<PlaylistItem> items = new ArrayList<PlaylistItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                PlaylistItem item = new PlaylistItem();
                // optString and optInt give an empty string or 0 for missing keys, so an entry
                // without "order" counts as on air.
                item.setId(entry.optString("trackId"));
                item.setOrder(entry.optInt("order"));
                item.setAuthor(entry.optString("author"));
                item.setTitle(entry.optString("title"));
                item.setDisc(entry.optString("recordTitle"));
                item.setPublication(entry.optString("year"));
                item.setStartTime(entry.optString("start"));
                item.setImageUrl(entry.optString("coverUrl"));
                item.setBigCoverUrl(entry.optString("coverBigUrl"));
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            Log.w(TAG, "playlist not loaded", e);
            return null;
        }
    }

    // ---- playback ----

    public void play(Station station, boolean fromUser) {
        _station = station;
        // On Wi-Fi the Wi-Fi setting decides the stream type; on any other network the cellular
        // setting does.
        int type = InternetHelper.isWiFi(this) ? PreferencesHelper.getWiFiStreamType() : PreferencesHelper.getCellularStreamType();
        // The player is rebuilt only when none exists or the type changed. For example, moving
        // from Wi-Fi set to AAC (1) to cellular set to MP3 (0) swaps AacPlayerExo for
        // Mp3PlayerExo.
        if (_player == null || type != _playerType) {
            if (_player != null) {
                // The old player's callback is detached before it stops, so its stop never reaches
                // onPlayerStop.
                _player.setPlayerCallback(null);
                _player.stop(fromUser);
            }
            // Any type other than STREAM_AAC gets the MP3 player.
            _player = type == STREAM_AAC ? new AacPlayerExo(this) : new Mp3PlayerExo(this);
            _player.setPlayerCallback(this);
            _playerType = type;
        }
        String url = type == STREAM_AAC ? station.getAacUrl() : station.getMp3Url();
        // While the player's play runs, onPlayerStop ignores stop callbacks. The finally block
        // clears the flag even if play throws.
        _starting = true;
        try {
            _player.play(url, fromUser);
        } finally {
            _starting = false;
        }
    }

    /** Plays the last station again (the notification's PLAY). */
    public void play() {
        if (_station != null) play(_station, true);
    }

    public void pause() {
        if (_player != null) _player.pause();
    }

    /** fromUser: the listener stopped it, so the notification goes too. */
    public void stop(boolean fromUser) {
        // onPlayerStop runs later from the player's callback and reads this flag to decide whether
        // the notification is removed.
        _stopFromUser = fromUser;
        if (_player != null) _player.stop(fromUser);
    }

    public boolean isPlaying() {
        return _playing;
    }

    /**
     * Lets callers queue work on the service's main-thread handler.
     */
    public void postRunnable(Runnable runnable) {
        _handler.post(runnable);
    }

    /** The listener swiped the notification away; it stays away until the next play. */
    public void onDismisNotification() {
        _notificationShown = false;
    }

    private void sendState(int type) {
        Intent intent = new Intent(ACTION);
        // Restricting the broadcast to this app's package keeps it away from other apps'
        // receivers.
        intent.setPackage(getPackageName());
        intent.putExtra(INTENT_TYPE, type);
        sendBroadcast(intent);
    }

    // ---- player events ----

    @Override
    public void onPlayerPlay() {
        _buffering = false;
        _playing = true;
        sendState(TYPE_PLAYING);
        // The first play after start or after a dismissal creates the notification; later plays
        // only refresh its current item.
        if (_notificationShown) {
            _notification.updateCurrent(_playlist.getNow());
        } else {
            _notificationShown = true;
            _notification.startNotification(_playlist.getNow());
        }
    }

    @Override
    public void onPlayerBuffer() {
        _buffering = true;
    }

    @Override
    public void onPlayerStop() {
        // A play() stops the previous stream first: that is no stop for the screens.
        if (_starting) return;
        // A stop while neither playing nor buffering sends nothing, so repeated stops give one
        // TYPE_STOPPED broadcast.
        if (!_playing && !_buffering) return;
        _playing = false;
        _buffering = false;
        sendState(TYPE_STOPPED);
        // A stop by the listener removes the notification. Any other stop leaves a shown
        // notification up and refreshes it with the current item.
        if (_stopFromUser) {
            _notificationShown = false;
            _notification.stopNotification();
        } else if (_notificationShown) {
            _notification.updateCurrent(_playlist.getNow());
        }
    }

    @Override
    public void onPlayerPause() {
        // Pause sends the same TYPE_STOPPED broadcast as a stop but never touches the
        // notification.
        if (!_playing && !_buffering) return;
        _playing = false;
        _buffering = false;
        sendState(TYPE_STOPPED);
    }

    @Override
    public void onPlayerError(String what, int code, int extra) {
        Log.w(TAG, "player error " + what + " " + code + " " + extra);
        // Errors count as stops not made by the listener, so a shown notification stays. Clearing
        // _starting lets onPlayerStop act even when the error arrives during play().
        _stopFromUser = false;
        _starting = false;
        onPlayerStop();
    }
}
