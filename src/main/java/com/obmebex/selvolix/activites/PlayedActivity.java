/*
 * Shows played items grouped by hour. A horizontal gallery holds the hour entries from the
 * application's shared data, and a list below it shows the items of the selected hour. Selecting
 * an hour clears the list. The list is then filled at once from items the hour already holds, or
 * after a background download finishes. The selection can change by gallery touch, the arrow
 * buttons or a horizontal fling on the list. The list adapter gets this activity as its item-click
 * handler, which passes items to the shared player. An observer registered with that player from
 * onCreate to onDestroy feeds player updates into the list adapter.
 */
package com.obmebex.selvolix.activites;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obmebex.selvolix.R;
import com.obmebex.selvolix.adapters.HoursGalleryArrayAdapter;
import com.obmebex.selvolix.adapters.PlayedListArrayAdapter;
import com.obmebex.selvolix.asynctasks.IRmfXmlTask;
import com.obmebex.selvolix.asynctasks.PlayedItemsJsonTask;
import com.obmebex.selvolix.classes.IRmfOnClickPlayedItem;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.Played;
import com.obmebex.selvolix.dataobjects.PlayedItem;
import com.obmebex.selvolix.helpers.GoogleAdvertsHelper;
import com.obmebex.selvolix.observers.PlayerToAdapterObserver;
import com.obmebex.selvolix.players.PlayersManager;

import java.util.List;

public class PlayedActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, IRmfXmlTask, IRmfOnClickPlayedItem, View.OnClickListener {

    private ListView _list;
    private ImageView _nextButton;
    private ImageView _prevButton;
    private Gallery _gallery;
    private Handler _handler;
    /**
     * Position of the hour to select first, read from the intent's "DATA_INDEX" extra; 0 when the
     * extra is absent.
     */
    private int _startHourIndex;
    /**
     * At most one download is kept here; starting another cancels the previous one.
     */
    private PlayedItemsJsonTask _task;
    private PlayedListArrayAdapter _listAdapter;
    private List<Played> _playedList;
    private PlayersManager _player;
    private HoursGalleryArrayAdapter _hourAdapter;
    /**
     * Hour the list should show; endLoadItems reads items from here, not from the task's result
     * object.
     */
    private Played _currentPlayed;
    private PlayerToAdapterObserver _playerObserver;
    private ProgressBar _progress;
    private GestureDetector _gestureDetector;
    View.OnTouchListener _gestureListener;
    /**
     * Fling limits: minimum distance and maximum vertical drift in pixels, and minimum speed in
     * pixels per second, checked in MyGestureDetector.onFling.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    @BindView(R.id.played_activity_banner_layout) ViewGroup _bannerLayout;
    @BindView(R.id.played_activity_banner) PublisherAdView _bottomBanner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_played);
        _handler = new Handler();
        _progress = (ProgressBar)findViewById(R.id.PlayedListProgress);
        _startHourIndex = getIntent().getIntExtra("DATA_INDEX", 0);
        _playedList = SelvoLixApplication.getData().getPlayed();
        _hourAdapter = new HoursGalleryArrayAdapter(this, R.layout.cover_gallery_played, _playedList);
        _gallery = (Gallery)findViewById(R.id.PlayedHoursGallery);
        _gallery.setAdapter(_hourAdapter);
        _list = (ListView)findViewById(R.id.PlayedHoursList);
        _listAdapter = new PlayedListArrayAdapter(this, R.layout.listitem_played, this);
        _list.setClickable(true);
        _list.setAdapter(_listAdapter);
        _playerObserver = new PlayerToAdapterObserver(this, PlayedItem.class);
        _playerObserver.setAdapter(_listAdapter);
        _player = PlayersManager.getInstance();
        // Paired with removeObserver in onDestroy, so the shared player no longer holds this
        // activity's observer once it is destroyed.
        _player.registerObserver(_playerObserver);
        _prevButton = (ImageView)findViewById(R.id.PlayedPrevious);
        _nextButton = (ImageView)findViewById(R.id.PlayedNext);
        _prevButton.setOnClickListener(this);
        _nextButton.setOnClickListener(this);
        _gestureDetector = new GestureDetector(new MyGestureDetector());
        // Only the list passes touches to the gesture detector, so only swipes over the list
        // change the hour.
        _gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return _gestureDetector.onTouchEvent(event);
            }};
        _list.setOnTouchListener(_gestureListener);
        // Binding must come before the banner call, which reads the two bound fields.
        ButterKnife.bind(this);
        GoogleAdvertsHelper.showGoogleBanner(_bannerLayout, _bottomBanner);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With callbacks off during a fling, onItemSelected fires once the gallery settles rather
        // than for each hour it passes.
        _gallery.setCallbackDuringFling(false);
        // Runs on every start, so returning to the activity puts the gallery back on the hour from
        // the intent.
        _gallery.setSelection(_startHourIndex);
        _gallery.setOnItemSelectedListener(this);
    }

    @Override
    protected void onDestroy() {
        _player.removeObserver(_playerObserver);
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each selection rebuilds the list, then moves the black border and dims the arrows at
        // either end.
        Played played = (Played) parent.getItemAtPosition(position);
        showItems(played);
        changeBorderForSelected(position);
        setButtonsState();
    }

    private void showItems(Played played){
        clearItems();
        _currentPlayed = played;
        // Hours that already hold items are shown straight away; others are fetched, and the list
        // fills in onCompleteXmlTask.
        if(played.hasItems()){
            // A download still running for another hour would add these items again.
            if(_task != null){
                _task.cancel(true);
            }
            endLoadItems();
        }else{
            startLoadItems(played);
        }
    }

    private void clearItems(){
        // The progress bar stays up until endLoadItems finds items or the download reports an
        // error.
        _progress.setVisibility(View.VISIBLE);
        _list.removeAllViewsInLayout();
        _listAdapter.clear();
    }

    private void startLoadItems(Played played){
        // Cancelling the previous task keeps only one download in flight when hours change
        // quickly.
        if(_task != null){
            _task.cancel(true);
        }
        _task = new PlayedItemsJsonTask(this);
        _task.execute(new Played[]{played});
    }

    private void endLoadItems(){
        // If the current hour still has no item list, nothing is added and the progress bar stays
        // visible.
        if(_currentPlayed != null && _currentPlayed.getPlayedItems() != null){
            for(PlayedItem item : _currentPlayed.getPlayedItems()){
                _listAdapter.add(item);
            }
            _progress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do
    }

    @Override
    public void onCompleteXmlTask(Object result) {
        // The result object is ignored; items come from whichever hour is selected now.
        endLoadItems();
    }

    @Override
    public void onErrorXmlTask(Object error) {
        // The list stays empty; only the progress bar is taken down.
        _progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void rmfOnClickPlayedItem(View v) {
        // Each row's tag must be the PlayedItem it shows; that item is handed to the shared player
        // to play or stop.
        PlayedItem item = (PlayedItem)v.getTag();
        _player.playOrStopObject(item);
    }

    private void changeBorderForSelected(int selectedPosition){
        // Only child views the gallery currently holds are reset. Example: with three visible
        // hours and the middle one selected, the two outer ones end transparent and the middle one
        // black.
        int childCount = _gallery.getChildCount();
        for(int i = 0; i < childCount ; i++){
            ((FrameLayout)_gallery.getChildAt(i)).setBackgroundColor(Color.TRANSPARENT);
        }
        ((FrameLayout)_gallery.getSelectedView()).setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        if(v == _prevButton){
            // A left or right key press moves the gallery by one hour, and the gallery then
            // reports the new selection to onItemSelected.
            _gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        }else if(v == _nextButton){
            _gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        setButtonsState();
    }

    private void setButtonsState(){
        // The arrows stay clickable and are only dimmed to alpha 80 of 255 at the ends; with a
        // single hour both are dimmed.
        if(_gallery.getSelectedItemPosition() == _gallery.getCount()-1){
            _nextButton.setAlpha(80);
        }else{
            _nextButton.setAlpha(255);
        }

        if(_gallery.getSelectedItemPosition() == 0){
            _prevButton.setAlpha(80);
        }else{
            _prevButton.setAlpha(255);
        }
    }

    /**
     * Turns horizontal flings on the list into one-hour gallery moves.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A fling drifting more than 250 px vertically is not a swipe. Example: a fling
                // from x=400 to x=250 at 300 px/s covers 150 px, beyond the 120 px minimum, so the
                // gallery moves to the next hour; a 100 px fling does nothing.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    _gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    _gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                }
            } catch (Exception e) {
                // nothing
            }
            // Returning false lets the list still handle the touch itself, so its scrolling keeps
            // working.
            return false;
        }
    }
}
