/*
 * The main screen shows horizontally scrolling sections of news, podcast categories, videos, chart
 * entries and played tracks taken from the shared data container, plus a slide-out player tray
 * with the radio playlist and volume. onStart starts and binds the radio player service, registers
 * a broadcast receiver for its playlist updates and registers a player observer. onStop removes
 * the observer, unregisters the receiver and unbinds the service. A refresh runs two or three
 * background XML tasks and counts their completions; when the count reaches the number started,
 * the spinner stops and every section reloads from the container. While the activity is resumed, a
 * Handler chain checks every fifteen minutes whether the last data refresh is older than fifteen
 * minutes and starts a new round if it is.
 */
package com.obmebex.selvolix.activites;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obmebex.library.diagnostic.RmfDiagnostic;
import com.obmebex.selvolix.R;
import com.obmebex.selvolix.adapters.NewsArrayAdapter;
import com.obmebex.selvolix.adapters.PlayedArrayAdapter;
import com.obmebex.selvolix.adapters.PlaylistArrayAdapter;
import com.obmebex.selvolix.adapters.PodcastsCategoryArrayAdapter;
import com.obmebex.selvolix.adapters.PoplistaArrayAdapter;
import com.obmebex.selvolix.adapters.VideosArrayAdapter;
import com.obmebex.selvolix.asynctasks.IRmfXmlTask;
import com.obmebex.selvolix.asynctasks.MainXmlTask;
import com.obmebex.selvolix.asynctasks.PlayerXmlTask;
import com.obmebex.selvolix.asynctasks.PoplistaXmlTask;
import com.obmebex.selvolix.classes.DataContainer;
import com.obmebex.selvolix.classes.GlideApp;
import com.obmebex.selvolix.classes.Playlist;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.HookOrMp3;
import com.obmebex.selvolix.dataobjects.MultimediaObject;
import com.obmebex.selvolix.dataobjects.News;
import com.obmebex.selvolix.dataobjects.Played;
import com.obmebex.selvolix.dataobjects.PlaylistItem;
import com.obmebex.selvolix.dataobjects.PodcastCategory;
import com.obmebex.selvolix.dataobjects.Poplista;
import com.obmebex.selvolix.dataobjects.RadioSelvoLix;
import com.obmebex.selvolix.dataobjects.Video;
import com.obmebex.selvolix.helpers.GCMHelper;
import com.obmebex.selvolix.helpers.GemiusHelper;
import com.obmebex.selvolix.helpers.GoogleAdvertsHelper;
import com.obmebex.selvolix.helpers.IGooleInterstitial;
import com.obmebex.selvolix.helpers.IntentHelper;
import com.obmebex.selvolix.helpers.InternetHelper;
import com.obmebex.selvolix.helpers.PreferencesHelper;
import com.obmebex.selvolix.observers.IRmfPlayerActivity;
import com.obmebex.selvolix.observers.PlayerToActivityObserver;
import com.obmebex.selvolix.players.PlayersManager;
import com.obmebex.selvolix.services.RadioPlayerService;
import com.obmebex.selvolix.services.RegistrationTokenIntentService;
import com.obmebex.selvolix.views.RmfScrollView;
import com.obmebex.selvolix.views.SlidingTray;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;

/**
 * One object handles the callbacks for scroll-item clicks, view clicks, the volume seek bar,
 * player state, the tray, XML task results, image loading and interstitial ads.
 */
public class MainActivity extends AppCompatActivity implements RmfScrollView.RmfScrollOnClickListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, IRmfPlayerActivity, SlidingTray.OnDrawerOpenListener,
        SlidingTray.OnDrawerCloseListener, IRmfXmlTask, ImageLoadingListener, IGooleInterstitial {

    /**
     * Singleton shared with the rest of the app; the observer is registered with it in onStart and
     * removed in onStop.
     */
    private PlayersManager _playerManager = null;
    /**
     * Set when the bound service connects and cleared on disconnection; startRefreshData checks it
     * for null before asking for a playlist update.
     */
    private RadioPlayerService _radioPlayerService;
    /**
     * A new connection object is created on every connectToService call, so onStop unbinds the one
     * from the most recent onStart.
     */
    private ServiceConnection _radioPlayerServiceConnection;
    /**
     * Created once with the activity; registered in connectToService and unregistered in onStop.
     */
    private ServiceIntentsReceiver _serviceIntentsReceiver = new ServiceIntentsReceiver();


    /**
     * Taken from the service on the first connection only, because onConnectToService fetches it
     * just while it is null.
     */
    private Playlist _playlist;

    private ImageView _rmfLogo;

    private LinearLayout _playerHandle;

    private RmfScrollView _playlistScroll;

    private RmfScrollView _newsScroll;
    private RmfScrollView _podcastsScroll;
    private RmfScrollView _videosScroll;
    private RmfScrollView _poplistaScroll;
    private RmfScrollView _playedScroll;

    private TextView _poplistaNumber;
    /**
     * Adapter position of the separator entry in the chart list, read in refreshData; showPoplista
     * uses it to turn adapter positions into chart indexes.
     */
    private int _poplistaPropositionsIndex;

    private ImageView _playerButton;

    private TextView _currentBroadcast;

    private DataContainer _dataContainer;

    private NewsArrayAdapter _newsAdapter;
    private PodcastsCategoryArrayAdapter _podcastsAdapter;
    private VideosArrayAdapter _videosAdapter;
    private PoplistaArrayAdapter _poplistaAdapter;
    private PlayedArrayAdapter _playedAdapter;
    /**
     * Created lazily on the first service connection; until then playlist broadcasts are ignored.
     */
    private PlaylistArrayAdapter _playlistAdapter;

    /**
     * The radio object from the shared data container; playRadio toggles it and updatePlayerState
     * reads its buffering and playing flags.
     */
    private RadioSelvoLix _radiormf;

    private MainXmlTask _xmlTask;
    private PoplistaXmlTask _poplistaTask;
    private PlayerXmlTask _playerTask;

    /**
     * Observer for RadioSelvoLix events that reports to this activity through onUpdatePlayer while
     * it is registered.
     */
    private PlayerToActivityObserver _playerObserver;

    /**
     * Completions counted in the current refresh round, guarded by the class lock; reset together
     * with _tasksToEnd in createRefreshTasks.
     */
    private int _endTasksCount = 0;
    /**
     * Number of tasks started in the current round, either 2 or 3.
     */
    private int _tasksToEnd = 0;

    private AudioManager _audioManager;
    /**
     * Its range is the music stream's volume steps and its progress mirrors the current music
     * stream volume.
     */
    private SeekBar _volumeBar;

    /**
     * This and the other annotated views are filled by ButterKnife.bind in onCreate and stay null
     * until that call.
     */
    @BindView(R.id.swipeToRefresh)
    SwipeRefreshLayout _swipeToRefresh;

    @BindView(R.id.main_contest)
    ImageView _contest;
    @BindView(R.id.main_contest_head)
    TextView _contestHead;


    @BindView(R.id.main_activity_banner_layout)
    ViewGroup _bannerLayout;
    @BindView(R.id.main_activity_banner)
    PublisherAdView _bottomBanner;


    @BindView(R.id.activity_main_settings)
    ImageView _settings;

    //TRAY
    private SlidingTray _sliding;

    /**
     * Glide manager tied to the application context, handed to the playlist adapter for cover
     * images.
     */
    private RequestManager _requestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else. Below, with no saved state, it decides whether the push URL is
        // read from the intent, and onWindowFocusChanged clears it after the first adjustTop.
        _first = true;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        _requestManager = Glide.with(getApplicationContext());
        _playerManager = PlayersManager.getInstance();

        TextView best = (TextView) findViewById(R.id.activity_main_best_music);
        best.setTypeface(SelvoLixApplication.getFont("NeoSansProBold"));

        _poplistaNumber = (TextView) findViewById(R.id.main_poplista_number);
        _currentBroadcast = (TextView) findViewById(R.id.main_player_current_broadcast);
        _playerButton = (ImageView) findViewById(R.id.main_player_button_play);
        _playerButton.setOnClickListener(this);

        _newsScroll = (RmfScrollView) findViewById(R.id.main_scroll_news);
        _podcastsScroll = (RmfScrollView) findViewById(R.id.main_scroll_podcasts);
        _videosScroll = (RmfScrollView) findViewById(R.id.main_scroll_videos);
        _poplistaScroll = (RmfScrollView) findViewById(R.id.main_scroll_poplista);
        _playedScroll = (RmfScrollView) findViewById(R.id.main_scroll_played);

        _podcastsScroll = (RmfScrollView) findViewById(R.id.main_scroll_podcasts);

        _sliding = (SlidingTray) findViewById(R.id.main_player_drawer);
        _sliding.setOnDrawerOpenListener(this);
        _sliding.setOnDrawerCloseListener(this);

        _playlistScroll = (RmfScrollView) findViewById(R.id.main_player_playlist_scroll);

        _volumeBar = (SeekBar) findViewById(R.id.main_player_volume_seek);

        _rmfLogo = (ImageView) findViewById(R.id.activity_main_rmf_logo);
        _rmfLogo.setOnClickListener(this);

        _audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // With the range equal to the stream's maximum, each progress value maps one to one onto a
        // volume step passed to setStreamVolume.
        int max = _audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        _volumeBar.setMax(max);
        _volumeBar.setOnSeekBarChangeListener(this);

        _playerObserver = new PlayerToActivityObserver(
                RadioSelvoLix.class, this);



        _radiormf = SelvoLixApplication.getData().getRadio();
        _playerHandle = (LinearLayout)findViewById(R.id.handle);
        TextView now = (TextView) findViewById(R.id.main_player_now_text);
        now.setTypeface(SelvoLixApplication.getFont("NeoSansProBold"));

        _dataContainer = SelvoLixApplication.getData();
        // Each adapter wraps a list held by the data container; later refreshes call reload on the
        // scroll views instead of creating new adapters.
        _newsAdapter = new NewsArrayAdapter(getApplicationContext(), R.layout.cover_news, _dataContainer.getNews());
        _newsScroll.setAdapter(_newsAdapter);
        _newsScroll.setOnRmfClickListener(this);

        _podcastsAdapter = new PodcastsCategoryArrayAdapter(getApplicationContext(), R.layout.cover_podcast,
                _dataContainer.getPodcastsCategories());
        _podcastsScroll.setAdapter(_podcastsAdapter);
        _podcastsScroll.setOnRmfClickListener(this);

        _videosAdapter = new VideosArrayAdapter(getApplicationContext(), R.layout.cover_video, _dataContainer.getVideos());
        _videosScroll.setAdapter(_videosAdapter);
        _videosScroll.setOnRmfClickListener(this);

        _poplistaAdapter = new PoplistaArrayAdapter(getApplicationContext(), R.layout.cover_poplista,
                _dataContainer.getPoplista());
        _poplistaScroll.setAdapter(_poplistaAdapter);
        _poplistaScroll.setOnRmfClickListener(this);

        _playedAdapter = new PlayedArrayAdapter(getApplicationContext(), R.layout.cover_played, _dataContainer.getPlayed());
        _playedScroll.setAdapter(_playedAdapter);
        _playedScroll.setOnRmfClickListener(this);

        // Created on the main thread and before onResume, because startAutoRefresher and
        // stopAutoRefresher post to and clear it.
        _refreshHandler = new Handler();



        // Must come before the contest, swipe-to-refresh and banner code below, which use the
        // bound views.
        ButterKnife.bind(this);



        // Without a contest image the headline and image are hidden; otherwise the headline is
        // set, the image is loaded and made clickable.
        if (_dataContainer.get_contest().get_img() == null) {
            _contestHead.setVisibility(View.GONE);
            _contest.setVisibility(View.GONE);
        } else {
            _contestHead.setText(_dataContainer.get_contest().get_hadline());
            GlideApp.with(this)
                    .load(_dataContainer.get_contest().get_img())
                    .into(_contest);
            _contest.setOnClickListener(this);
        }

        // Pulling down forces a refresh round, whatever the time since the last one.
        _swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               startRefreshData(true);
            }
        });

        RmfDiagnostic.Log("onCreate", "DEBUG1");

        GoogleAdvertsHelper.showGoogleBanner(_bannerLayout, _bottomBanner);

        // The page-view event is sent only on a fresh creation, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            GemiusHelper.sendPageViewEvent(this, "Ekran G\u0142\u00f3wny");
        }

        // On recreation from saved state _pushUrl stays null in the new instance, so the pushed
        // page is not opened a second time.
        if (_first && savedInstanceState == null) {
            _pushUrl = getIntent().getStringExtra("URL");
        }

        // With a non-empty push URL the push news screen is started on top of this one.
        if (TextUtils.isEmpty(_pushUrl)) {
            if (_radiormf != null) {
                boolean isPlaying = _radiormf.isPlaying();
            }
        } else {
            Intent pushIntent = new Intent(this, PushNewsActivity.class);
            pushIntent.putExtra("URL", _pushUrl);
            startActivity(pushIntent);
        }


        // Any exception from the Play Services check or the service start is swallowed so that
        // onCreate continues.
        try {
            if (GCMHelper.checkPlayServices(this)) {
                // Start IntentService to register this application with GCM.
                Intent intent = new Intent(this, RegistrationTokenIntentService.class);
                startService(intent);
            }
        } catch (Exception e) {

        }



        // Fills the sections from data already in the container; network refresh starts later
        // through the auto-refresher in onResume.
        refreshData(true);

        _settings.setOnClickListener(this);
        // getColor(int) on Context exists from API 23; older versions use the Resources variant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            _settings.setColorFilter(getResources().getColor(R.color.colorAccent));
        } else {
            _settings.setColorFilter(getColor(R.color.colorAccent));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        connectToService();

        // Picks up volume changes made while the activity was stopped.
        _volumeBar.setProgress(_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        _playerManager.registerObserver(_playerObserver);
        // Sets the play button before the first observer callback arrives.
        updatePlayerState();

        RmfDiagnostic.Log("onStart", "DEBUG1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        RmfDiagnostic.Log("onResume", "DEBUG1");
        // Runs the first refresh check at once, then reposts it every fifteen minutes.
        startAutoRefresher();
        _bottomBanner.resume();
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onPause() {
        // Image requests and the refresh chain are halted while the activity is not in the
        // foreground.
        Glide.with(this).pauseRequests();
        stopAutoRefresher();


        _bottomBanner.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The tray is closed so it reappears closed, then the three registrations made in onStart
        // are undone.
        _sliding.close();
        _playerManager.removeObserver(_playerObserver);
        unregisterReceiver(_serviceIntentsReceiver);
        unbindService(_radioPlayerServiceConnection);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        RmfDiagnostic.Log("MainActivity.onDestroy()", "SELVOLIX");
        PlayersManager playersManager = PlayersManager.getInstance();

        MultimediaObject currentPlaying = playersManager.getCurrentPlaying();
        // Only HookOrMp3 playback is stopped when the screen is destroyed; other playing objects,
        // such as the radio stream, are left running.
        if (currentPlaying != null && currentPlaying instanceof HookOrMp3) {
            playersManager.stop(currentPlaying);
        }



        _bottomBanner.destroy();
        super.onDestroy();
    }

    /**
     * True from onCreate until the first window focus change has run adjustTop.
     */
    boolean _first;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, on the first focus change, when the tray has been laid out and getHeight
        // returns its measured size.
        if (_first) {
            adjustTop();
            _first = false;
        }
    }

    private void refreshData(boolean skipDate) {
        // Returns early when the activity is finishing, since task callbacks can still arrive
        // after finish.
        if (isFinishing())
            return;

        // Each scroll view reloads its children from its adapter's current list.
        _newsScroll.reload();
        _podcastsScroll.reload();
        _videosScroll.reload();
        _poplistaScroll.reload();
        _playedScroll.reload();

        String num = _dataContainer.getPoplista().getNumber();
        String date = _dataContainer.getPoplista().getDate();

        // The template receives the chart number first and its date second.
        String numberString = String.format(getResources().getString(R.string.main_poplista_number), num, date);

        _poplistaNumber.setText(numberString);

        _poplistaPropositionsIndex = _dataContainer.getPoplista().getSeparatorIndex();
        // Shows the radio schedule's string form as the current broadcast.
        _currentBroadcast.setText(_dataContainer.getRadioSchedule().toString());

    }

    @Override
    public void onClickRmfScroll(RmfScrollView sender, Object clicked) {
        // Without a connection a toast is shown and the click is ignored; otherwise the sender
        // decides which screen opens and how the item is cast.
        if (!InternetHelper.isInternetWithToast(this))
            return;

        if (sender == _newsScroll) {
            showNews((News) clicked);
        } else if (sender == _podcastsScroll) {
            showPodcast((PodcastCategory) clicked);
        } else if (sender == _videosScroll) {
            showVideo((Video) clicked);
        } else if (sender == _poplistaScroll) {
            showPoplista((Poplista) clicked);
        } else if (sender == _playedScroll) {
            showPlayed((Played) clicked);
        }
    }

    @Override
    public void onScrollRmfScroll(RmfScrollView sender, boolean left) {
        // Pull-to-refresh is disabled while the scroll reports left as true and enabled again
        // otherwise, so horizontal swipes do not start a vertical refresh.
        _swipeToRefresh.setEnabled(!left);
    }

    @Override
    public void onClick(View v) {
        if (v == _playerButton) {
            // The stop image and rotation start at once; updatePlayerState clears the rotation
            // once the radio stops buffering and reports its state.
            _playerButton.setImageResource(R.drawable.player_button_stop);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_button);
            _playerButton.startAnimation(animation);
            playRadio();
        } else if (v == _rmfLogo) {
            Intent i = new Intent(this, InfoActivity.class);
            startActivity(i);
        } else if (v == _settings) {
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
        } else if (v == _contest) {
            // Opens the contest link from the data container.
            IntentHelper.goToInternetAddress(getApplicationContext(), _dataContainer.get_contest().get_link());
        }

    }

    private void showVideo(Video video) {
        _videosAdapter.getPosition(video);
        // Hands the MP4 address to any app that handles ACTION_VIEW; setDataAndType sets both the
        // URI and the video/mp4 type.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(video.getMp4()));
        intent.setDataAndType(Uri.parse(video.getMp4()), "video/mp4");
        startActivity(intent);
    }

    private void showNews(News news) {
        // The adapter position is passed as DATA_INDEX; the same pattern is used for played tracks
        // and podcast categories below.
        int index = _newsAdapter.getPosition(news);
        Intent i = new Intent(this, NewsActivity.class);
        i.putExtra("DATA_INDEX", index);
        startActivity(i);
    }

    private void showPlayed(Played played) {
        int index = _playedAdapter.getPosition(played);
        Intent i = new Intent(this, PlayedActivity.class);
        i.putExtra("DATA_INDEX", index);
        startActivity(i);
    }

    private void showPodcast(PodcastCategory podcastCategory) {
        int index = _podcastsAdapter.getPosition(podcastCategory);
        Intent i = new Intent(this, PodcastActivity.class);
        i.putExtra("DATA_INDEX", index);
        startActivity(i);
    }

    private void showPoplista(Poplista poplista) {
        int poplistaIndex = _poplistaAdapter.getPosition(poplista);

        // Positions after the separator are one higher than the chart index, so they are reduced
        // by one; with the separator at 10, position 12 is sent as 11 and position 9 as 9.
        if (poplistaIndex > _poplistaPropositionsIndex) {
            poplistaIndex--; //minusujemy przez tą propozycję przycisku
        }

        Intent i = new Intent(this, PoplistaActivity.class);
        i.putExtra("DATA_INDEX", poplistaIndex);
        startActivity(i);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware keys change the volume themselves; after key up the seek bar is synced to
        // the new level and the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            onChangeVolume();

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Fires for user drags and for programmatic setProgress calls alike; the 0 flags show no
        // system volume panel and play no sound.
        _audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void onChangeVolume() {
        // Re-reads the music stream volume so the bar follows volume-key changes.
        if (_volumeBar != null && _audioManager != null)
            _volumeBar.setProgress(_audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public void onUpdatePlayer() {
        updatePlayerState();
    }

    private void updatePlayerState() {
        // While buffering the button is left as is, so the rotation started in onClick keeps
        // running.
        if (_radiormf.isBuffering())
            return; //nie ma co aktualizować

        if (_radiormf.isPlaying()) {
            // Either way the rotation is cleared and the image shows the action the next click
            // will take.
            _playerButton.clearAnimation();
            _playerButton.setImageResource(R.drawable.player_button_stop);
        } else {
            _playerButton.setImageResource(R.drawable.player_button_play);
            _playerButton.clearAnimation();
        }
    }

    private void connectToService() {
        // The service is started before binding with flags 0, so it keeps running after onStop
        // unbinds, and the bind does not create it by itself.
        Intent intent = new Intent(this, RadioPlayerService.class);
        _radioPlayerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to the service's local binder type to reach the service
                // object directly.
                RadioPlayerService.PlayerBinder binder = (RadioPlayerService.PlayerBinder) service;
                _radioPlayerService = binder.getService();

                onConnectToService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                _radioPlayerService = null;
            }
        };
        try {
            startService(intent);
            bindService(intent, _radioPlayerServiceConnection, 0);

            // The receiver listens only for this action and is not exported, so only this app's
            // broadcasts reach it.
            IntentFilter serviceFilter = new IntentFilter("com.rmf.services.player.SELVOLIX.selvolix");
            ContextCompat.registerReceiver(this, _serviceIntentsReceiver, serviceFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception ex) {
            // A failure to start, bind or register is logged to Crashlytics and the activity
            // continues.
            Crashlytics.logException(ex);
        }
    }

    private void onConnectToService() {
        // The playlist updater is started on every connection, while the playlist and its adapter
        // are set up only on the first one.
        _radioPlayerService.startPlaylistUpdater();

        if (_playlist == null) {
            _playlist = _radioPlayerService.getPlaylist();

            if (_playlistAdapter == null) {
                _playlistAdapter = new PlaylistArrayAdapter(this, R.layout.cover_playlist, _playlist, _requestManager);
                _playlistScroll.setAdapter(_playlistAdapter);
                RmfDiagnostic.Log("CREATE ADAPTER");
            }
            updatePlaylist();
        }
    }

    private void onServiceIntentReceive(Intent intent) {
        // Intents without the type extra read as 0, and types other than TYPE_PLAYLIST are
        // ignored.
        int intentType = intent.getIntExtra("com.rmf.services.player.SELVOLIX.INTENT_TYPE", 0);
        switch (intentType) {
            // playlist update notification from the player service
            case RadioPlayerService.TYPE_PLAYLIST:
                // The adapter exists once onConnectToService has run; before that there is
                // nothing to update.
                if (_playlistAdapter != null)
                    updatePlaylist();
                break;
        }
    }

    private void updatePlaylist() {
        // Child views are rebuilt first, then the adapter loads cover images for them.
        _playlistScroll.reload();
        _playlistAdapter.loadImages();
    }

    @Override
    public void onDrawerOpened() {
        RmfDiagnostic.Log("PLAYER OPEN");
        // Swaps the handle background, then scrolls the playlist to the current song.
        _playerHandle.setBackgroundResource(R.drawable.player_handle_open);

        setCurrentSong();
    }

    private void setCurrentSong() {
        if (_playlist != null) {
            PlaylistItem now = _playlist.getNow();
            if (now != null) {
                // Looks for the child view tagged with the current playlist item and scrolls so
                // its left edge sits 5 px from the start; a view at left 320 gives scrollTo(315,
                // 0).
                View current = _playlistScroll.findViewWithTag(now);
                if (current != null) {
                    RmfDiagnostic.Log("SCROLL PLAYLIST", "SELVOLIX_PLAYLIST");
                    _playlistScroll.scrollTo(current.getLeft() - 5, 0);
                }
            }
        }
    }

    @Override
    public void onDrawerClosed() {
        _playerHandle.setBackgroundResource(R.drawable.player_handle_close);
    }


    private void startRefreshData(boolean skipDate) {
        // The spinner is shown before the connection check and hidden again when there is no
        // connection.
        _swipeToRefresh.setRefreshing(true);
        RmfDiagnostic.Log("MainActivity.startRefreshData()", "SELVOLIX_REFRESH");
        if (!InternetHelper.isInternetWithToast(this)) {
            _swipeToRefresh.setRefreshing(false);
            return;
        }

        createRefreshTasks(skipDate);

        // When bound, the service is also asked to update the playlist, which later arrives as a
        // playlist broadcast.
        if (_radioPlayerService != null)
            _radioPlayerService.enforcePlaylistUpdate();
    }

    private void createRefreshTasks(boolean skipDate) {
        RmfDiagnostic.Log("createRefreshTasks", "SELVOLIX");
        // Both counters are reset and _tasksToEnd is final before any task executes, so
        // checkTasksEnd compares against the full count of the round.
        _tasksToEnd = 0;
        _endTasksCount = 0;

        _tasksToEnd++;
        _xmlTask = new MainXmlTask();
        _xmlTask.setRmfTaskInterface(this);

        _tasksToEnd++;
        _poplistaTask = new PoplistaXmlTask();
        _poplistaTask.setRmfTaskInterface(this);

        long lastRefreshStream = PreferencesHelper.getLastRefreshStream();
        long streamDiff = System.currentTimeMillis() - lastRefreshStream;

        // The stream task runs only when more than 3,600,000 ms have passed; with the last run 50
        // minutes ago the difference is 3,000,000 and only two tasks start.
        if (streamDiff > 3600 * 1000) {
            _tasksToEnd++;
            _playerTask = new PlayerXmlTask();
            _playerTask.setRmfTaskInterface(this);
        } else {
            _playerTask = null;
        }

        _xmlTask.execute(0);
        _poplistaTask.execute(0);

        if (_playerTask != null) {
            _playerTask.execute(new Object());
            // The stream time is stored when the task starts, not when it finishes, so a failed
            // run still waits an hour.
            PreferencesHelper.setLastRefreshStream(System.currentTimeMillis());
        }

        // The data refresh time is stored at the start of the round, and refreshNeed measures from
        // it.
        PreferencesHelper.setLastRefreshData(System.currentTimeMillis());
    }

    private void incrementEndTaskCount() {
        // The counter is read and written under the class lock used by getEndTaskCount.
        synchronized (MainActivity.class) {
            ++_endTasksCount;
        }
    }

    private int getEndTaskCount() {
        synchronized (MainActivity.class) {
            return _endTasksCount;
        }
    }


    private void endRefreshData() {
        // Hides the spinner and rebuilds every section from the container.
        _swipeToRefresh.setRefreshing(false);
        refreshData(false);
    }

    @Override
    public synchronized void onCompleteXmlTask(Object sender) {
        // Errors count like completions, so one failing task still lets the round end.
        incrementEndTaskCount();

        checkTasksEnd();
    }

    @Override
    public synchronized void onErrorXmlTask(Object sender) {
        incrementEndTaskCount();

        checkTasksEnd();
    }

    private void checkTasksEnd() {
        // The round ends on the completion that brings the count to the target, for example the
        // third of three.
        if (getEndTaskCount() == _tasksToEnd) {
            endRefreshData();
        }
    }

    private void refreshNeed() {
        RmfDiagnostic.Log("MainActivity.refreshNeed()", "SELVOLIX_REFRESH");
        long lastRefreshData = PreferencesHelper.getLastRefreshData();
        long currentTimeMillis = System.currentTimeMillis();

        RmfDiagnostic.Log("MainActivity.refreshNeed(): last = " + new Date(lastRefreshData).toString(), "SELVOLIX_REFRESH");

        // With the last refresh 10 minutes ago the difference is 600,000 ms, below 900,000, so
        // nothing starts.
        long different = currentTimeMillis - lastRefreshData;

        RmfDiagnostic.Log("MainActivity.refreshNeed(): different = " + different, "SELVOLIX_REFRESH");

        if (different > _refreshInterval) {
            startRefreshData(false);
        }
    }

    /**
     * Fifteen minutes, 900,000 ms, used both as the staleness limit and as the repost delay.
     */
    private final int _refreshInterval = 1000 * 60 * 15;
    private Handler _refreshHandler;

    /**
     * Each run checks staleness and reposts itself, forming a chain that continues until
     * stopAutoRefresher removes the pending post.
     */
    Runnable _refreshThread = new Runnable() {
        public void run() {
            RmfDiagnostic.Log("AUTO REFRESH refresh", "SELVOLIX_REFRESH");
            refreshNeed();

            _refreshHandler.postDelayed(_refreshThread, _refreshInterval);
        }
    };

    private void startAutoRefresher() {
        RmfDiagnostic.Log("START auto refresh", "SELVOLIX_REFRESH");
        // Runs the first check synchronously on the calling thread instead of posting it.
        _refreshThread.run();
    }

    private void stopAutoRefresher() {
        RmfDiagnostic.Log("STOP auto refresh", "SELVOLIX_REFRESH");
        // Removes only the pending post; a refresh round already started continues to its end.
        _refreshHandler.removeCallbacks(_refreshThread);
    }

    public void restart() {
        Log.d("MANIAR", "RESTART!");
    }

    private void playRadio() {
        PlayersManager playersManager = PlayersManager.getInstance();
        // Starts the radio when stopped and stops it when playing.
        playersManager.playOrStopObject(_radiormf);
    }

    private String _pushUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,
                data);
    }

    private class ServiceIntentsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered without a handler, so this runs on the main thread and can touch the
            // views.
            onServiceIntentReceive(intent);
        }
    }

    //TRAY
    private void adjustTop() {
        // The tray height is reduced by the banner height; a tray of 1200 px with a 150 px banner
        // becomes 1050 px.
        int banner_height = (int) getResources().getDimension(R.dimen.banner_height);
        int height = _sliding.getHeight();

        int top = height - banner_height;

        ViewGroup.LayoutParams lp = _sliding.getLayoutParams();
        lp.height = top;
        _sliding.setLayoutParams(lp);
    }

    private void debug() {
    }


    @Override
    public void onInterstitialLoaded() {

    }

    @Override
    public void onInterstitialFailed(int errorCode) {
        // Both a failed and a closed interstitial toggle the radio, while a loaded one does
        // nothing.
        playRadio();
    }

    @Override
    public void onInterstitialClosed() {
        playRadio();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
