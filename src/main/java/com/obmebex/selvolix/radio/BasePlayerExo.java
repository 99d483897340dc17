/*
 * Plays a stream URL with ExoPlayer and reports its progress through the AbstractPlayer callbacks.
 * Each play call stops and releases the previous SimpleExoPlayer, then builds a fresh one with a
 * short buffer and a progressive media source, with this object as its listener. ExoPlayer state
 * changes then drive the callbacks: buffering maps to buffer, ready maps to play, and any error
 * maps to one fixed custom error. pause stops the player, restart retries it, and position
 * discontinuities are sent to analytics.
 */
package com.obmebex.selvolix.radio;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.bosphere.filelogger.FL;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.obmebex.selvolix.classes.Constants;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.helpers.AnalitycsHelper;
import com.obmebex.selvolix.helpers.DebugHelper;
import com.obmebex.selvolix.helpers.StringsHelper;

/**
 * Player based on the ExoPlayer library.
 */
public class BasePlayerExo extends AbstractPlayer implements Player.EventListener {

    /**
     * Error kind and code are shared with AacPlayer, so callbacks receive the same triple
     * (PLAYER_ERROR_CUSTOM, ERROR_NO_PLAY, 0) whichever engine failed.
     */
    public static final String PLAYER_ERROR_MEDIAPLAYER = "MEDIAERROR";
    public static final String PLAYER_ERROR_CUSTOM = "CUSTOMERROR";
    public static final int ERROR_NO_PLAY = 1;
    private static final String TAG = BasePlayerExo.class.getSimpleName();

    private static final int TARGET_BUFFER_BYTES = 6 * 64 * 1024;
    private static final int BUFFER_SEGMENT_SIZE = 64 * 128;
    private static final int BUFFER_SEGMENT_COUNT = 5;
    private static final int BUFFER_MULTIPLIER = 6;
    /**
     * Null until the first play, then replaced with a new instance on every play call.
     */
    SimpleExoPlayer _exoPlayer;
    private boolean _starting = true;
    /**
     * Set by restart and cleared once the player reaches the ready or idle state.
     */
    private boolean _afterRestart = false;
    private boolean _from_user;
    private String _url;

    public BasePlayerExo(Context context) {
        super(context);
    }

    @Override
    public void play(String url, boolean from_user) {
        _starting = true;
        _from_user = from_user;
        _url = url;
        FL.d("ExoPlayer play: " + url);
        Log.i("PLAYER_TEST", " FROM_USER = " + from_user + " PLAY - URL: " + url);
        // Listeners see buffer first, then a stop from the stop call below if a player already
        // existed, and only then does the new stream start.
        fireOnBufferListener();
        super.play(url, from_user); // used for saving the URL
        stop(from_user);   // there has to be only one player running, and the current one should be stopped.
        try {
            // The old player is released, not just stopped, because a new SimpleExoPlayer is built
            // for each URL.
            if (_exoPlayer != null) {
                _exoPlayer.stop();
                _exoPlayer.release();
            }
            Uri uri = Uri.parse(_url);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
            // Minimum buffer 3000 ms, maximum 5000 ms, 3000 ms buffered before playback starts and
            // 1000 ms needed after a rebuffer.
            loadControlBuilder.setBufferDurationsMs(3000, 5000, 3000, 1000);
            DefaultLoadControl defaultLoadControl = loadControlBuilder.createDefaultLoadControl();

            _exoPlayer = ExoPlayerFactory.newSimpleInstance(_context, trackSelector, defaultLoadControl);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(_context, Constants.HTTP_USER_AGENT);

            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MUSIC).build();
            _exoPlayer.addListener(this);
            _exoPlayer.prepare(mediaSource);
            // The player starts by itself once ready, and onPlayerStateChanged reports that as a
            // play event.
            _exoPlayer.setPlayWhenReady(true);

        } catch (Exception e) {
            // On any setup failure, the stop below fires onPlayerStop if a player object exists,
            // so listeners get a stop after the earlier buffer event.
            Log.e("BASE_EXO_PLAYER", "play exception", e);
            Log.i("PLAYER_TEST", "EXCEPTION");
            FL.e(TAG, e);
            stop(_from_user);
        }

    }

    @Override
    public void stop(boolean from_user) {
        FL.d("ExoPlayer stop() - from_user:" + from_user);
        FL.d("STACK: " + DebugHelper.StacktraceToString(Thread.currentThread().getStackTrace()));
        _from_user = from_user;
        Log.i("EXO_PLAYER", "stop()");
        Log.i("PLAYER_TEST", "STOP - FROM USER:" + from_user);
        super.stop(from_user);

        // Stops without releasing; release happens only in play, when the next player replaces
        // this one. No stop event is fired before the first play.
        if (_exoPlayer != null) {
            _exoPlayer.stop();
            fireOnStopListener();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        FL.d("ExoPlayer onLoadingChanged: " + isLoading);
        Log.i("PLAYER_TEST", "LOADING CHANGED: " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        FL.d("ExoPlayer state: " + playbackState);
        Log.i("EXO_PLAYER_MP3", "STATE: " + playbackState);
        // READY fires play each time it is entered, including after a rebuffer or a restart, so
        // listeners may receive play more than once per stream.
        if (playbackState == Player.STATE_READY) {
            fireOnPlayListener();
            _afterRestart = false;
        } else if (playbackState == Player.STATE_BUFFERING) {
            fireOnBufferListener();
            _starting = false;
            Log.i("PLAYER_TEST", "BUFFERING");
        } else if (playbackState == Player.STATE_IDLE) {
            if (_afterRestart) {
                _afterRestart = false;
            }
            Log.i("PLAYER_TEST", "IDLE: " + _afterRestart);
        } else if (playbackState == Player.STATE_ENDED) {
            Log.i("PLAYER_TEST", "ENDED");
        }

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.i("PLAYER_TEST", "ERROR");
        FL.d("ExoPlayer error: " + error.toString());
        Log.i("EXO_PLAYER", "onPlayerError");
        // Every ExoPlaybackException, whatever its type, becomes the same error triple, and the
        // player is not stopped here.
        fireOnErrorListener(BasePlayerExo.PLAYER_ERROR_CUSTOM, BasePlayerExo.ERROR_NO_PLAY, 0);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

        FL.d("ExoPlayer onPositionDiscontinuity: " + reason);
        Log.i("PLAYER_TEST", "DISCONTINUITY - DISCONTINUITY - DISCONTINUITY - DISCONTINUITY");
        // The value StringsHelper extracts from the URL becomes the event label. The cast fails
        // unless the application is SelvoLixApplication.
        String terminator = StringsHelper.extractIpFromString(_url);
        AnalitycsHelper.sendEvent((SelvoLixApplication) (_context.getApplicationContext()), "STREAMING_EVENT", "DISCONTINUITY", terminator, "");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        FL.d("ExoPlayer onPlaybackParametersChanged");
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void pause() {
        super.pause();
        FL.d("BasePlayerExo: pause()");
        // Stops the ExoPlayer rather than clearing playWhenReady, and reports it as a pause event
        // instead of a stop.
        if (_exoPlayer != null) {
            _exoPlayer.stop();
            fireOnPauseListener();
        }
    }

    @Override
    public void restart() {
        Log.i("PLAYER_TEST", "RESTART");
        FL.d("BasePlayerExo: restart()");
        super.restart();
        // A previous play is required, because _exoPlayer is used without a null check; the flag
        // is set first so the next ready or idle state clears it.
        _afterRestart = true;
        _exoPlayer.retry();
    }

    @Override
    public void onSeekProcessed() {

    }

}
