/*
 * Builds rows for a podcast episode list showing title, date, duration text and a play/stop
 * button. getView sets the visibility of the button, the buffering spinner and the duration bar
 * from the Podcast's media URL and its buffering and playing flags. It tags both the row and the
 * button with the episode. The adapter is itself the button's click listener and passes each
 * click, with the clicked view, to the IRmfOnClickPlayedItem given at construction.
 */
package com.obmebex.selvolix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmebex.selvolix.R;
import com.obmebex.selvolix.classes.IRmfOnClickPlayedItem;
import com.obmebex.selvolix.dataobjects.Podcast;

import java.util.List;

public class PodcastListArrayAdapter extends ArrayAdapter<Podcast> implements View.OnClickListener {

    /**
     * Layout resource kept from the constructor and inflated for each new row.
     */
    private int _layout;
    /**
     * Receiver of button clicks; when null, clicks are ignored.
     */
    private IRmfOnClickPlayedItem _click;

    public PodcastListArrayAdapter(Context context, int resource, List<Podcast> objects, IRmfOnClickPlayedItem click) {
        super(context, resource, objects);
        this._layout = resource;
        this._click = click;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RelativeLayout ll;
        Podcast dataObj = getItem(position);
        if(null==convertView) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ll = (RelativeLayout) inflater.inflate(_layout, parent, false);
        } else {
            ll = (RelativeLayout)convertView;
        }

        ImageView imageViewButton = ll.findViewById(R.id.PodcastListItemButton);
        TextView textViewTitle = ll.findViewById(R.id.PodcastListItemTitle);
        TextView textViewDate = ll.findViewById(R.id.PodcastListItemDate);
        TextView textViewTime = ll.findViewById(R.id.PodcastListItemTime);

        ProgressBar progressBar = ll.findViewById(R.id.PodcastListItemProgress);
        ProgressBar durationBar = ll.findViewById(R.id.PodcastListItemDuration);

        textViewTitle.setText(dataObj.getTitle());
        textViewDate.setText(dataObj.getDate());

        // An empty duration clears the text so a recycled row does not keep another episode's
        // duration; otherwise the value is formatted through the duration_time string.
        if(!dataObj.getXmlDuration().equals(""))
            textViewTime.setText(this.getContext().getString(R.string.duration_time, dataObj.getXmlDuration()));
        else
            textViewTime.setText("");

        // An empty media URL means there is nothing to play, so the button, spinner and duration
        // bar are all hidden.
        if(dataObj.getMediaUrl().equals("")){
            imageViewButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            durationBar.setVisibility(View.INVISIBLE);
        } else {
            // While buffering, the spinner takes the place of the button.
            if(dataObj.isBuffering()) {
                progressBar.setVisibility(View.VISIBLE);
                imageViewButton.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                imageViewButton.setVisibility(View.VISIBLE);
            }
            // The playing check runs after the buffering one and overrides it: a Podcast flagged
            // both buffering and playing shows the stop button and the duration bar, not the
            // spinner.
            if(dataObj.isPlaying()) {
                progressBar.setVisibility(View.INVISIBLE);
                imageViewButton.setVisibility(View.VISIBLE);
                imageViewButton.setImageResource(R.drawable.played_button_stop);
                durationBar.setVisibility(View.VISIBLE);
                // Max is set before progress, so the progress value is clamped against this
                // episode's duration rather than a previous row's.
                durationBar.setMax(dataObj.getDuration());
                durationBar.setProgress(dataObj.getProgress());
            } else {
                imageViewButton.setImageResource(R.drawable.played_button_play);
                durationBar.setVisibility(View.INVISIBLE);
            }
            // The button carries its Podcast as a tag, so the click receiver can tell which
            // episode was pressed.
            imageViewButton.setOnClickListener(this);
            imageViewButton.setTag(dataObj);
        }


        ll.setTag(dataObj);
        return ll;
    }

    /**
     * Runs for the play/stop buttons and passes on the clicked view, whose tag holds the Podcast.
     */
    @Override
    public void onClick(View view) {
        if(null!=_click)
            _click.rmfOnClickPlayedItem(view);
    }

}
