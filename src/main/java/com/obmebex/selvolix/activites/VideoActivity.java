/*
 * Plays one video from the application's video list full screen on a SurfaceView, with a
 * play/pause button, elapsed and total time labels and a progress bar. onCreate picks the entry by
 * the "DATA_INDEX" extra and stops whatever the shared PlayersManager reports as playing. When the
 * surface is created, a new MediaPlayer is built and prepared asynchronously. Playback starts only
 * after both onPrepared and a nonzero onVideoSizeChanged have arrived, in either order. Two
 * Handlers poll every 500 ms: one refreshes progress while the player plays, and the other hides
 * the control panel once two seconds pass without a touch.
 */
package com.obmebex.selvolix.activites;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obmebex.library.data.RmfTimeHelper;
import com.obmebex.selvolix.R;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.MultimediaObject;
import com.obmebex.selvolix.players.PlayersManager;

import java.io.IOException;

public class VideoActivity extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {

    private TextView _allTimeText;
    private TextView _currentTimeText;
    private ImageView _buttonPlay;
    private ProgressBar _buffer;
    private ProgressBar _duration;
    private String _url;
    private int _videoWidth;
    private int _videoHeight;
    /**
     * Runs the 500 ms progress refresh chain started by progresUpdater.
     */
    private final Handler handler = new Handler();
    /**
     * Runs the 500 ms visibility checks of autoHideControllPanel, separate from the progress
     * chain.
     */
    private final Handler hideHandler = new Handler();
    private SurfaceView _preview;
    private RelativeLayout _panelControll;
    private SurfaceHolder _holder;
    private MediaPlayer _mediaPlayer;
    /**
     * Set by onVideoSizeChanged and cleared by doCleanUp; together with _isVideoReadyToBePlayed it
     * gates startVideoPlayback.
     */
    private boolean _isVideoSizeKnown = false;
    private boolean _isVideoReadyToBePlayed = false;
    private int _startVideoIndex = 0;
    /**
     * Time in ms of the last showControllPanel call; autoHideControllPanel measures the idle time
     * from it.
     */
    private long _lastTouch = 0;
    /**
     * True only from onCreate to the first onStart, so the buffering spinner is shown again on
     * later restarts but not on the first start.
     */
    private boolean _afterCreate = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);

        _startVideoIndex = getIntent().getIntExtra("DATA_INDEX", 0);

        _url = SelvoLixApplication.getData().getVideos().get(_startVideoIndex).getMp4();

        _allTimeText = (TextView)findViewById(R.id.video_all_time);
        _currentTimeText = (TextView)findViewById(R.id.video_current_time);

        _buttonPlay = (ImageView)findViewById(R.id.video_button_play);
        _buttonPlay.setOnClickListener(this);

        _buffer = (ProgressBar)findViewById(R.id.video_buffer);
        _duration = (ProgressBar)findViewById(R.id.video_progress_bar);

        _preview = (SurfaceView) findViewById(R.id.video_view);
        _holder = _preview.getHolder();
        _holder.addCallback(this);
        _holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        _panelControll = (RelativeLayout)findViewById(R.id.video_controll_panel);
        _panelControll.setOnTouchListener(this);
        _preview.setOnTouchListener(this);


        //Detener player principal
        MultimediaObject object = PlayersManager.getInstance().getCurrentPlaying();
        PlayersManager.getInstance().stop(object);
        _afterCreate = true;
    }

    /**
     * Resets the size and ready flags first, so no earlier state can trigger startVideoPlayback
     * early. prepareAsync returns at once, and the result arrives through onPrepared and
     * onVideoSizeChanged. On any caught exception the trace is only printed, and the video never
     * starts.
     */
    private void playVideo() {
        doCleanUp();

        try {
            _mediaPlayer = new MediaPlayer();
            _mediaPlayer.setDataSource(_url);
            _mediaPlayer.setDisplay(_holder);
            _mediaPlayer.prepareAsync();
            _mediaPlayer.setOnBufferingUpdateListener(this);
            _mediaPlayer.setOnCompletionListener(this);
            _mediaPlayer.setOnPreparedListener(this);
            _mediaPlayer.setOnVideoSizeChangedListener(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {}

    @Override
    public void onCompletion(MediaPlayer mp) {
        _duration.setProgress(0);
        _buttonPlay.setImageResource(R.drawable.button_play_grey);
        finish();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // MediaPlayer reports 0 when there is no video track or the size is not yet known, so
        // _isVideoSizeKnown stays false until a real size arrives.
        if(width == 0 || height == 0) {
            return;
        }
        _isVideoSizeKnown = true;
        _videoWidth = width;
        _videoHeight = height;
        // Whichever of this callback and onPrepared comes second starts playback. For example, if
        // prepare finishes first it only sets the ready flag, and a later 1280x720 report starts
        // the video here.
        if(_isVideoReadyToBePlayed && _isVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override public void onPrepared(MediaPlayer mediaplayer) {
        // The duration in ms sets both the label and the bar maximum, so getCurrentPosition values
        // in ms map straight onto the bar.
        _allTimeText.setText(RmfTimeHelper.milisecondsToFormatTime(_mediaPlayer.getDuration()));
        _duration.setMax(_mediaPlayer.getDuration());

        _isVideoReadyToBePlayed = true;
        if(_isVideoReadyToBePlayed && _isVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {}

    @Override public void surfaceCreated(SurfaceHolder holder) {
        playVideo();
    }

    @Override public void surfaceDestroyed(SurfaceHolder surfaceholder) {}

    /**
     * Called from onResume and onClick; it does nothing while _mediaPlayer is null. Otherwise it
     * shows the pause icon and restarts the progress chain even if the player is still preparing.
     */
    private void resumeVideo() {
        if (_mediaPlayer != null) {
            // While the player still prepares, onPrepared starts it.
            if (!_mediaPlayer.isPlaying() && _isVideoReadyToBePlayed) {
                _mediaPlayer.start();
            }
            progresUpdater();
            _buttonPlay.setImageResource(R.drawable.button_pause_grey);
        }
    }

    @Override protected void onStart() {
        super.onStart();
        if(_afterCreate) {
            _afterCreate = false;
        } else {
            _buffer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before surfaceCreated has built a player, resumeVideo finds _mediaPlayer null and does
     * nothing.
     */
    @Override protected void onResume() {
        super.onResume();
        resumeVideo();
    }

    @Override protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    /**
     * After the release here, resumeVideo and onClick do nothing until playVideo builds a new
     * player from surfaceCreated.
     */
    @Override protected void onStop() {
        super.onStop();
        releaseMediaPlayer();
    }

    @Override protected void onDestroy() {
        // releaseMediaPlayer nulls the field, so a second call after onStop does nothing.
        releaseMediaPlayer();
        doCleanUp();
        super.onDestroy();
    }

    private void releaseMediaPlayer() {
        if (_mediaPlayer != null) {
            _mediaPlayer.release();
            _mediaPlayer = null;
        }
    }

    private void doCleanUp() {
        _videoWidth = 0;
        _videoHeight = 0;
        _isVideoReadyToBePlayed = false;
        _isVideoSizeKnown = false;
    }

    /**
     * Hides the spinner, starts the player, begins progress polling and shows the controls with
     * their two-second auto-hide.
     */
    private void startVideoPlayback() {
        _buffer.setVisibility(ProgressBar.INVISIBLE);
        _mediaPlayer.start();
        progresUpdater();
        showControllPanel();
    }

    /**
     * Taps before a player exists are ignored.
     */
    @Override public void onClick(View view) {
        if(_mediaPlayer != null){
            if (_mediaPlayer.isPlaying()) {
                pauseVideo();
            } else {
                resumeVideo();
            }
        }
    }

    /**
     * Pauses without switching the button icon, unlike pauseVideo.
     */
    public void stopVideo() {
        if (_mediaPlayer != null) {
            _mediaPlayer.pause();
        }
    }

    /**
     * Refreshes once and reschedules itself 500 ms later only while the player is playing. Pause,
     * completion or release ends the chain at its next tick. Each call posts a new runnable, so
     * every call made while a chain runs adds another chain.
     */
    private void progresUpdater() {
        if(_mediaPlayer != null && _mediaPlayer.isPlaying()) {
            updateProgress();
            Runnable nextUpdate = new Runnable() {
                @Override public void run() {
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                    progresUpdater();
                }
            };
            handler.postDelayed(nextUpdate, 500);
        }
    }

    private void updateProgress() {
        _duration.setProgress(_mediaPlayer.getCurrentPosition());
        _currentTimeText.setText(RmfTimeHelper.milisecondsToFormatTime(_mediaPlayer.getCurrentPosition()));
    }

    /**
     * Returning false leaves the event unconsumed, so the touched view's own handling still runs.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        showControllPanel();
        return false;
    }

    /**
     * Each touch restamps _lastTouch and starts another check chain, and every chain reads the
     * same stamp. For example, touches at t=0 and t=1500 keep all chains polling until about
     * t=3500, so the panel hides 2000 to 2500 ms after the latest touch.
     */
    private void showControllPanel(){
        _panelControll.setVisibility(View.VISIBLE);
        _lastTouch = System.currentTimeMillis();
        autoHideControllPanel();
    }

    private void autoHideControllPanel(){
        if((System.currentTimeMillis()-_lastTouch)<2000){
            Runnable nextCheck = new Runnable() {
                @Override public void run() {
                    autoHideControllPanel();
                }
            };
            hideHandler.postDelayed(nextCheck, 500);
        }else{
            _panelControll.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only while playing; once isPlaying is false, the progress chain stops at its next tick.
     */
    private void pauseVideo(){
        if(_mediaPlayer != null) {
            if (_mediaPlayer.isPlaying()) {
                _mediaPlayer.pause();
                _buttonPlay.setImageResource(R.drawable.button_play_grey);
            }
        }
    }
}
