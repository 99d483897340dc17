/*
 * Shows one poplista entry, either a numbered chart position with its change or a proposition,
 * with a play-or-stop button for its hook and up and down vote areas. The player observer is
 * registered from onResume to onPause, and onUpdatePlayer redraws through updateViews while the
 * fragment is visible. Voting shows a cancellable progress dialog, checks the connection and runs
 * a PoplistaVoteTask, whose doneVote callback marks the item as voted or shows a toast. The item
 * survives recreation as its index in the application's poplista list.
 */
package com.obmebex.selvolix.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.obmebex.selvolix.R;
import com.obmebex.selvolix.asynctasks.IPoplistaVoteTask;
import com.obmebex.selvolix.asynctasks.PoplistaVoteTask;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.Poplista;
import com.obmebex.selvolix.helpers.InternetHelper;
import com.obmebex.selvolix.observers.PlayerToFragmentObserver;
import com.obmebex.selvolix.players.PlayersManager;

/**
 *  This fragment shows info about poplista or proposition
 */

public class PoplistaFragment extends Fragment implements
        View.OnClickListener,
        IRmfPlayerFragment,
        IPoplistaVoteTask,
        DialogInterface.OnCancelListener
{

    /**
     * After a restore this is the object taken from the application's list, and its playing,
     * buffering and voted flags drive updateViews.
     */
    private Poplista _poplista;

    private TextView _title;
    private TextView _artist;
    private TextView _previously;
    private TextView _previouslyText;
    private TextView _position;
    private ImageView _image;

    private ImageView _button;
    private ProgressBar _buffer;
    private ProgressBar _duration;

    private FrameLayout _upLayout;
    private FrameLayout _downLayout;
    private FrameLayout _dummyLayout;
    private FrameLayout _voteLayout;


    private PoplistaVoteTask _voteTask;
    private ProgressDialog _dialog;

    private PlayerToFragmentObserver _playerObserver;
    private PlayersManager _player;


    public static PoplistaFragment newInstance(Poplista poplista)
    {
        PoplistaFragment fragment = new PoplistaFragment();
        fragment._poplista = poplista;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_poplista, container, false);


        _title = view.findViewById(R.id.PoplistaTitle);
        _title.setText(_poplista.getTitle());
        _artist = view.findViewById(R.id.PoplistaArtist);
        _artist.setText(_poplista.getArtist());

        _position = view.findViewById(R.id.PoplistaNumber);
        _previously = view.findViewById(R.id.PoplistaPreviously);
        //only poplista has previously title
        _previouslyText = view.findViewById(R.id.PoplistaTextPrev);

        // A proposition gets the large proposition label instead of a number, and no
        // previous-position text.
        if(_poplista.isProposition())
        {
            //set big correct text
            float big = getActivity().getResources().getDimension(R.dimen.proposition_text);
            _position.setTextSize(big);
            _position.setText(R.string.proposition);
            _previously.setText("");
            _previouslyText.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Example: position 3 is shown as "3", with the change text from getCalculedChange
            // beside it.
            _position.setText(Integer.toString(_poplista.getPosition()));
            _previously = view.findViewById(R.id.PoplistaPreviously);
            _previously.setText(_poplista.getCalculedChange());
            _previouslyText.setVisibility(View.VISIBLE);
        }

        _image = view.findViewById(R.id.PoplistaImage);
        Glide.with(this).load(_poplista.getImageUrl()).into(_image);

        _upLayout = view.findViewById(R.id.PoplistaUpLayout);
        _downLayout = view.findViewById(R.id.PoplistaDownLayout);
        _dummyLayout = view.findViewById(R.id.PoplistaDummyLayout);
        _voteLayout = view.findViewById(R.id.PoplistaVoteLayout);

        _duration = view.findViewById(R.id.PoplistaDuration);
        _buffer = view.findViewById(R.id.PoplistaBuffer);
        _button = view.findViewById(R.id.PoplistaButtonPlay);

        // getMediaUrl must not be null; an empty string hides the button and attaches no listener.
        if(_poplista.getMediaUrl().equals("")) {
            _button.setVisibility(View.INVISIBLE);
        }
        else {
            _button.setOnClickListener(this);
        }
        // Sets the buffer, duration and vote views to the item's current state before the view is
        // returned.
        updateViews();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so onUpdatePlayer is not triggered while paused.
        _player.registerObserver(_playerObserver);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Rebuilt by the system (after a rotation, say), the fragment finds its item again by its
        // index in the application's poplista, saved in onSaveInstanceState.
        if (savedInstanceState != null)
            _poplista = SelvoLixApplication.getData().getPoplista().get(savedInstanceState.getInt("POPLISTA_INDEX"));
        // Built after _poplista is resolved, so the observer is tied to the item that is actually
        // displayed.
        _playerObserver = new PlayerToFragmentObserver(_poplista, this);
        _player = PlayersManager.getInstance();
    }
    @Override
    public void onPause() {
        _player.removeObserver(_playerObserver);
        super.onPause();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The item must still be in the application's list at this point, because onCreate looks
        // up this index on restore.
        outState.putInt("POPLISTA_INDEX", SelvoLixApplication.getData().getPoplista().indexOf(_poplista));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {
        // Views are compared by identity; the up and down areas get this listener only from
        // updateViews while no vote has been cast.
        if(view == _upLayout) {
            vote(true);
        }
        else if(view == _downLayout) {
            vote(false);
        }
        else if(view == _button) {

            playHook();
        }
    }
    private void vote(boolean upDown) {
        // The last two arguments make the dialog indeterminate and cancellable, so a back press
        // cancels it and reaches onCancel.
        _dialog = ProgressDialog.show(getActivity(),
                "",
                getActivity().getString(R.string.voting),
                true,
                true);

        _dialog.setOnCancelListener(this);

        //check internet
        if(!InternetHelper.isInternetWithToast(getActivity())){
            // dismiss does not fire the cancel listener, so onCancel is not reached here even
            // though no vote task has started.
            _dialog.dismiss();
            return;
        }
        // The direction is stored on the item before the task receives it.
        _poplista.setVoteUpDown(upDown);
        _voteTask = new PoplistaVoteTask(this);
        _voteTask.execute(_poplista);
    }
    public void onCancel(DialogInterface dialog) {
        // Cancels the task started by the latest vote.
        _voteTask.cancel(true);
    }
    public void doneVote(boolean result) {
        _dialog.dismiss();
        // A successful vote sets the voted flag, which makes updateViews disable both vote areas.
        if(result) {
            _poplista.setVoted(true);
        }
        else {
            Toast.makeText(getActivity(), "Wystąpił problem z oddaniem głosu.",
                    Toast.LENGTH_SHORT)
                    .show();
        }
        updateViews();

    }
    private void playHook(){
        _player.playOrStopObject(_poplista);
    }
    public void onUpdatePlayer() {
        //Has to check if is visible
        if(isVisible())
            updateViews();
    }
    public void updateViews() {
        //buffering
        if(_poplista.isBuffering()) {
            _buffer.setVisibility(View.VISIBLE);
            _button.setVisibility(View.INVISIBLE);
        }
        else {
            _buffer.setVisibility(View.INVISIBLE);
            // An item without a hook keeps the button hidden, as onCreateView left it.
            if (!_poplista.getMediaUrl().equals(""))
                _button.setVisibility(View.VISIBLE);
        }
        //duration
        if(_poplista.isPlaying()) {
            _buffer.setVisibility(View.INVISIBLE);
            _button.setVisibility(View.VISIBLE);
            _button.setImageResource(R.drawable.played_button_stop);
            _duration.setVisibility(View.VISIBLE);
            // The bar's maximum and progress come straight from the item, so both are in the same
            // units the item reports.
            _duration.setMax(_poplista.getDuration());
            _duration.setProgress(_poplista.getProgress());
        }
        else {
            _button.setImageResource(R.drawable.played_button_play);
            _duration.setVisibility(View.INVISIBLE);
        }
        //vote
        if (_poplista.getVoted()) {
            _voteLayout.setBackgroundResource(R.drawable.vote_disabled);
            _upLayout.setClickable(false);
            _downLayout.setClickable(false);
        }
        else {
            _voteLayout.setBackgroundResource(R.drawable.vote);
            _upLayout.setOnClickListener(this);
            _downLayout.setOnClickListener(this);
        }
    }
}
