/*
 * Base for the stream players: it holds the Android context, remembers the last URL passed to play
 * and relays player events to one optional PlayerCallback. Subclasses override play, stop, pause
 * and restart, and call the fire methods as their engine reports state changes.
 */
package com.obmebex.selvolix.radio;

import android.content.Context;

public abstract class AbstractPlayer {

    protected Context _context;
    private String _playedUrl;
    private PlayerCallback _playerCallback;

    public AbstractPlayer(Context context) {
        this._context = context;
    }

    public void play(String url, boolean fromUser) {
        _playedUrl = url;
    }

    public void stop(boolean fromUser) {

    }

    public void restart() {
    }

    public void pause() {

    }

    /**
     * Only one callback is kept, so a new call replaces the previous one, and passing null
     * silences all events.
     */
    public void setPlayerCallback(PlayerCallback callback) {
        _playerCallback = callback;
    }

    /**
     * Each fire method does nothing while no callback is set, so a player may run before
     * setPlayerCallback is called.
     */
    protected void fireOnPlayListener() {
        if (_playerCallback != null) {
            _playerCallback.onPlayerPlay();
        }
    }

    protected void fireOnStopListener() {
        if (_playerCallback != null) {
            _playerCallback.onPlayerStop();
        }
    }

    protected void fireOnBufferListener() {
        if (_playerCallback != null) {
            _playerCallback.onPlayerBuffer();
        }
    }

    protected void fireOnErrorListener(String what, int code, int extra) {
        if (_playerCallback != null) {
            _playerCallback.onPlayerError(what, code, extra);
        }
    }

    protected void fireOnPauseListener() {
        if (_playerCallback != null) {
            _playerCallback.onPlayerPause();
        }
    }

    public interface PlayerCallback {

        void onPlayerPlay();

        void onPlayerStop();

        void onPlayerError(String what, int code, int extra);

        void onPlayerBuffer();

        void onPlayerPause();

    }

}
