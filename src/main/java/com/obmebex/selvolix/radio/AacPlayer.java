/*
 * Plays a stream through the aacdecoder library's AACPlayer and maps its callbacks to
 * AbstractPlayer events: playerStarted fires play, and playerStopped fires either an error or a
 * stop.
 */
package com.obmebex.selvolix.radio;

import android.content.Context;

import com.spoledge.aacdecoder.AACPlayer;

/**
 * The library callback is written fully qualified because the inherited nested
 * AbstractPlayer.PlayerCallback would otherwise shadow the name.
 */
public class AacPlayer extends AbstractPlayer implements com.spoledge.aacdecoder.PlayerCallback {

    private AACPlayer _aacPlayer;
    private boolean _starting = false;

    public AacPlayer(Context context) {
        super(context);

    }

    @Override
    public void play(String url, boolean from_user) {
        _starting = true;
        fireOnBufferListener();
        super.play(url, from_user);
        stop(from_user);
        // Created on the first play and reused by later play calls.
        if (_aacPlayer == null)
            _aacPlayer = new AACPlayer(this, 1500, 700);
        _aacPlayer.playAsync(url);
        _starting = false;
    }

    @Override
    public void stop(boolean from_user) {
        super.stop(from_user);
        if (_aacPlayer != null) {
            _aacPlayer.stop();
            fireOnStopListener();
        }
    }

    @Override
    public void playerStarted() {
        fireOnPlayListener();
    }

    @Override
    public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs) {
    }

    @Override
    public void playerStopped(int perf) {
        // A perf value of 1 is reported with the same error triple that BasePlayerExo sends from
        // onPlayerError.
        if (perf == 1)
            fireOnErrorListener(BasePlayerExo.PLAYER_ERROR_CUSTOM, BasePlayerExo.ERROR_NO_PLAY, 0);
        else
            fireOnStopListener();
    }

    @Override
    public void playerException(Throwable t) {
        t.printStackTrace();
    }

}
