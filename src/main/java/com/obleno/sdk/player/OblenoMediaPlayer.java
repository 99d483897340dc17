/*
 * Declares the playback contract an SDK player implements: lifecycle control, position and
 * buffering queries, several ways to start content, and listener registration. Content can be
 * started from a podcast URL, a stream URL, an AIS URL with a session configuration, or an ad
 * server URL or response.
 */
package com.obleno.sdk.player;

import android.view.ViewGroup;

import com.obleno.sdk.OblenoPlaybackSessionConfiguration;
import com.obleno.sdk.MetadataItem;
import com.obleno.sdk.csapi.AdResponse;

import java.util.List;

/**
 * Player contract built on OblenoSimpleMediaPlayer; state changes, errors and metadata reach each
 * PlaybackListener added with addListener.
 */
public interface OblenoMediaPlayer extends OblenoSimpleMediaPlayer {
    /**
     * As an interface field, TAG is implicitly public static final and shared by every
     * implementation.
     */
    String TAG = OblenoMediaPlayer.class.getSimpleName();

    enum PlayerState {
        IDLE,
        BUFFERING,
        READY,
        ENDED,
        PAUSED,
        PLAYING,
        UNKNOWN
    }

    enum PlaybackType {
        OTHER,
        PODCAST,
        CLIENT_SIDE,
        SERVER_SIDE
    }

    interface PlaybackListener {
        void onPlayerStateChanged(boolean playWhenReady, PlayerState state);
        void onLoadingChanged(boolean isLoading);
        void onPlayerError(Exception ex);
        /**
         * Unlike prepare, this callback carries the playback type as a String, not as a
         * PlaybackType value.
         */
        void onStarted(String playbackType);
        void onStopped();
        void onBuffering();
        void onPaused();
        void onResumed();
        void onEnded();
        void onMetadata(List<MetadataItem> metadataItems);
    }

    boolean isPlaying();

    boolean isLoading();

    void start();

    void stop();

    void pause();

    void resume();

    void release();

    void seekTo(long positionMs);

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    long getBufferedPosition();

    long getDuration();

    void playPodcast(String podcastUrl);

    void playStreamURL(String streamURL);

    void playAISURL(String streamURL, OblenoPlaybackSessionConfiguration config);

    void prepare(AdResponse oblenoResponse, PlaybackType type);

    void prepare(String adserverURL, PlaybackType type);

    /**
     * This overload takes no PlaybackType, leaving that choice to the implementation.
     */
    void prepare(String adserverURL);

    void playAdResponse(AdResponse oblenoResponse);

    PlayerState getPlaybackState();

    void removeListener(PlaybackListener listener);

    void addListener(PlaybackListener listener);

    void setUserAgent(String userAgent);

    void setView(ViewGroup televisionContainer, boolean activate, boolean logoOverlayVisible);
}
