// Stand-in for com.spoledge.aacdecoder.AACPlayer (aacdecoder-lib: not on Maven Central, native
// decoder). A small working replacement that hands the stream on to the platform's
// android.media.MediaPlayer and reports to the PlayerCallback as the decoder player does:
// started, stopped(perf: 0 normal, 1 failed), exception.
package com.spoledge.aacdecoder;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class AACPlayer {

    private final PlayerCallback callback;
    private final int audioBufferCapacityMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;

    public AACPlayer(PlayerCallback callback, int audioBufferCapacityMs, int decodeBufferCapacityMs) {
        this.callback = callback;
        this.audioBufferCapacityMs = audioBufferCapacityMs;
    }

    /** Starts the stream without blocking; the callback hears of it on the main thread. */
    public void playAsync(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                start(url);
            }
        });
    }

    private void start(String url) {
        release();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != player) return;
                p.start();
                callback.playerStarted();
                callback.playerPCMFeedBuffer(true, audioBufferCapacityMs, audioBufferCapacityMs);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p == player) finish(0);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == player) finish(1);
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            callback.playerException(e);
            finish(1);
        }
    }

    /** Stops playing; the callback hears playerStopped(0) if something was playing. */
    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish(0);
            }
        });
    }

    private void finish(int perf) {
        if (player == null) return;
        release();
        callback.playerStopped(perf);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
