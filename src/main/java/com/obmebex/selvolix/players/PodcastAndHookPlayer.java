/*
 * Plays HookOrMp3 items by streaming their media URL through one reused MediaPlayer and reports to
 * the manager through BaseRmfPlayer's state methods. playItem sets the source and prepares
 * asynchronously. onPrepared then starts playback, stores the duration, starts a one-second
 * progress loop and reports the playing state. Completion stops the item through the base stop,
 * and both MediaPlayer errors and setup exceptions are reported through onError.
 */
package com.obmebex.selvolix.players;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.obmebex.library.diagnostic.RmfDiagnostic;
import com.obmebex.selvolix.dataobjects.HookOrMp3;
import com.obmebex.selvolix.dataobjects.MultimediaObject;

import java.io.IOException;

public class PodcastAndHookPlayer extends BaseRmfPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener
{
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this player, so
     * the progress loop runs on that thread.
     */
    private  final Handler handler = new Handler();
    private MediaPlayer _player;

    public PodcastAndHookPlayer(PlayersManager manager)
    {
        super(manager);
        _player = new MediaPlayer();

        _player.setOnPreparedListener(this);
        _player.setOnCompletionListener(this);
        _player.setOnInfoListener(this);
        _player.setOnBufferingUpdateListener(this);
        _player.setOnErrorListener(this);
    }

    @Override
    public Boolean acceptToPlay(MultimediaObject item) {

        if(item instanceof HookOrMp3)
        {
            return true;
        }

        return false;
    }

    @Override
    public void playItem(MultimediaObject item) {
        HookOrMp3 h = (HookOrMp3) item;
        try
        {
            _player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            _player.setDataSource(h.getMediaUrl());
            // Playback begins in onPrepared. If a call here throws, the manager hears of the
            // error and stops the item.
            _player.prepareAsync(); // might take long! (for buffering, etc)
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onError();
        } catch (SecurityException e) {
            e.printStackTrace();
            onError();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onError();
        } catch (IOException e) {
            e.printStackTrace();
            onError();
        }

    }

    @Override
    public void stopItem(MultimediaObject item, boolean request) {

        if(_player.isPlaying())
        {
            _player.stop();
        }
        // reset returns the MediaPlayer to its idle state so the next playItem can call
        // setDataSource again; without it, that call would throw IllegalStateException.
        _player.reset();
    }



    @Override
    public void onPrepared(MediaPlayer mp)
    { // The MediaPlayer has been prepared; our content is streaming
        mp.start();
        _current.setDuration(mp.getDuration());
        progresUpdater();
        startPlayingState();
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Stops through the base class so the manager clears the item's flags and notifies
        // observers of the stop.
        stop(_current, true);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        RmfDiagnostic.Log("MEDIA PLAYER onInfo", "SELVOLIX");
        // Returning false marks the info event as not handled; the event is only logged.
        return false;
    }

    private void progresUpdater()
    {
        // The loop ends by itself: once the player is stopped or reset, isPlaying is false and no
        // further callback is posted.
        if(_player.isPlaying())
        {
            _current.setProgress(_player.getCurrentPosition());
            onUpdateProgress();

            Runnable notification = new Runnable() {
                public void run()
                {
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                    progresUpdater();
                }
            };
            handler.postDelayed(notification, 1000);
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onError();
        // Returning false makes MediaPlayer also call onCompletion, which stops the item again
        // through the base stop.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
