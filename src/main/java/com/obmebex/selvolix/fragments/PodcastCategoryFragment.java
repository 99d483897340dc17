/*
 * Lists the podcasts of one category. Each start either reuses a list the category already holds
 * or runs a PodcastXmlTask, whose completion callback builds the list adapter. The player observer
 * is registered from onStart to onStop and is given the adapter, which ties player updates to the
 * list rows. A tap on a row passes the row's tagged Podcast to the shared PlayersManager, which
 * plays it or stops it. The category comes from newInstance or from saved state and must be set
 * before the view is created.
 */
package com.obmebex.selvolix.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.obmebex.library.diagnostic.RmfDiagnostic;
import com.obmebex.selvolix.R;
import com.obmebex.selvolix.adapters.PodcastListArrayAdapter;
import com.obmebex.selvolix.asynctasks.IRmfXmlTask;
import com.obmebex.selvolix.asynctasks.PodcastXmlTask;
import com.obmebex.selvolix.classes.GlideApp;
import com.obmebex.selvolix.classes.IRmfOnClickPlayedItem;
import com.obmebex.selvolix.dataobjects.Podcast;
import com.obmebex.selvolix.dataobjects.PodcastCategory;
import com.obmebex.selvolix.observers.PlayerToAdapterObserver;
import com.obmebex.selvolix.players.PlayersManager;

import java.util.List;

import org.parceler.Parcels;

/**
 * This is a fragment that controls displaying of list of podcasts(items)
 * Fragment is notified about changing player status by a player observer
 *
 * This class realizes IRmfXmlTask, because it is called back from the podcast xml task
 * Class realizes a callback for putting video or audio into a player. And it sends this item to an application main player
 */

public class PodcastCategoryFragment extends ListFragment implements IRmfXmlTask,
        IRmfOnClickPlayedItem
{
    /**
     * Set by newInstance or restored in onCreate; onCreateView, onStart and onStop all dereference
     * it.
     */
    private PodcastCategory _category;

    private PodcastXmlTask _task;
    private boolean _isStopped;

    private ImageView _cover;
    private TextView _title;
    private ProgressBar _progress;
    private PodcastListArrayAdapter _adapter;

    private Podcast _podcastToPlay;

    private PlayerToAdapterObserver _playerObserver;
    private PlayersManager _player;




    public static PodcastCategoryFragment newInstance(PodcastCategory category) {

        PodcastCategoryFragment fragment = new PodcastCategoryFragment();
        fragment._category = category;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // One observer per fragment instance; it is reused across every start and stop pair rather
        // than rebuilt.
        _playerObserver = new PlayerToAdapterObserver(getActivity(),Podcast.class);
        _player = PlayersManager.getInstance();
        if(savedInstanceState!=null) {
            _category = Parcels.unwrap(savedInstanceState.getParcelable("category"));
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saving the category lets onCreate restore it when the system rebuilds the fragment
        // without going through newInstance.
        outState.putParcelable("category", Parcels.wrap(_category));
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_podcast, container,false);
        _progress = view.findViewById(R.id.PodcastProgress);
        _title = view.findViewById(R.id.PodcastTitle);
        _cover = view.findViewById(R.id.PodcastImage);
        _title.setText(_category.getCategory());

        // Glide shows the placeholder until the cover loads and ties the request to this
        // fragment's lifecycle.
        GlideApp.with(this)
                .load(_category.getImageUrl())
                .placeholder(R.drawable.placeholder)
                .into(_cover);

        return view;
    }
    @Override
    public void onStart() {
        _isStopped = false;
        // Registered only while started and removed in onStop, so player events do not reach a
        // stopped fragment's adapter.
        _player.registerObserver(_playerObserver);
        RmfDiagnostic.Log("onStart: " + _category.getCategory(),"RMFFMDEBUG2");
        super.onStart();
        showItems();
    }
    @Override
    public void onStop() {
        _isStopped = true;
        _player.removeObserver(_playerObserver);
        // Only a task still working is cancelled; a finished one is left alone.
        if(_task!=null && _task.isWorking()) {
            _task.cancel(true);
        }
        RmfDiagnostic.Log("onStop: " + _category.getCategory(), "RMFFMDEBUG2");
        super.onStop();

    }
    private void showItems() {

        _progress.setVisibility(View.VISIBLE);

        // A category that already holds its podcasts skips the network task, so returning to the
        // fragment shows the list at once.
        if(!_category.hasPodcastsList())
        {
            startLoadPodcasts(_category);
        }
        else{
            endLoadPodcasts();
        }
    }
    private void startLoadPodcasts(PodcastCategory category) {

        // A new task on each load, with this fragment as the callback target for
        // onCompleteXmlTask.
        _task = new PodcastXmlTask(this);
        _task.execute(category);
    }
    /**
     * The result is ignored; endLoadPodcasts reads the list from the category itself.
     */
    public void onCompleteXmlTask(Object result) {
        endLoadPodcasts();
    }

    private void endLoadPodcasts() {
        // A completion that arrives after onStop does nothing; the next onStart calls showItems
        // again and rebuilds the list.
        if(_isStopped) return;
        RmfDiagnostic.Log("endLoadPodcasts: " + _category.getCategory(),"RMFFMDEBUG2");
        //fill with items
        List<Podcast> list = _category.getPodcasts();

        // A fresh adapter is built on each load, and the observer is pointed at it before it is
        // shown.
        _adapter = new PodcastListArrayAdapter(getActivity(),
                R.layout.listitem_podcast, list, this
        );

        _playerObserver.setAdapter(_adapter);
        setListAdapter(_adapter);
        _progress.setVisibility(View.INVISIBLE);

    }
    /**
     * Nothing is done on error, so the progress bar stays visible.
     */
    public void onErrorXmlTask(Object result) {

    }
    public void rmfOnClickPlayedItem(View view) {

        // The clicked view's tag must hold a Podcast, or the cast throws ClassCastException.
        _podcastToPlay = (Podcast) view.getTag();

        _player.playOrStopObject(_podcastToPlay);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
