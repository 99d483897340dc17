/*
 * Renders played-song rows with hour, title, artist, a cover banner and a play/stop button whose
 * look follows the item's buffering and playing flags. Rows with an empty media URL hide the
 * button and both progress bars. The button carries its item as a tag and forwards clicks to the
 * IRmfOnClickPlayedItem callback, which can read the tag to find the pressed song.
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
import com.obmebex.selvolix.dataobjects.PlayedItem;
import com.obmebex.selvolix.views.BannerView;

import java.util.List;

/**
 * Adapter para la lista de ultimas canciones
 */
public class PlayedListArrayAdapter extends ArrayAdapter<PlayedItem> implements View.OnClickListener{

    private int _layout;
    private IRmfOnClickPlayedItem _click;

    /**
     * Sets no click callback, while onClick calls _click directly, so rows with a media URL need
     * the constructor that takes one.
     */
    public PlayedListArrayAdapter(Context context, int resource, List<PlayedItem> objects){
        super(context, resource, objects);
        _layout = resource;
    }

    /**
     * Starts with no items; rows appear only after items are added to the adapter.
     */
    public PlayedListArrayAdapter(Context context, int resource, IRmfOnClickPlayedItem onClickPlayed){
        super(context, resource);
        _layout = resource;
        _click = onClickPlayed;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlayedItem item = getItem(position);
        RelativeLayout view;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (RelativeLayout)inflater.inflate(_layout, parent, false);
        }else{
            view = (RelativeLayout)convertView;
        }

        BannerView bannerCover = view.findViewById(R.id.PlayedListItemCover);
        ImageView buttonCover = view.findViewById(R.id.PlayedListItemButton);
        TextView hour = view.findViewById(R.id.PlayedListItemHour);
        TextView title = view.findViewById(R.id.PlayedListItemTitle);
        TextView author = view.findViewById(R.id.PlayedListItemArtist);
        ProgressBar listProgress = view.findViewById(R.id.PlayedListItemProgress);
        ProgressBar selectedProgress = view.findViewById(R.id.PlayedListItemDuration);

        author.setText(item.getAuthor());
        title.setText(item.getTitle());
        hour.setText(item.getTime());

        if(item.hasBitmap()){
            bannerCover.setBanner(item.getBitmap());
        }else{
            // A recycled row shows the placeholder, not its earlier item's cover.
            bannerCover.setImageResource(R.drawable.cover_plug);
        }

        // An empty media URL means there is nothing to play, so the row shows no controls.
        if(item.getMediaUrl().equals("")){
            buttonCover.setVisibility(View.INVISIBLE);
            listProgress.setVisibility(View.INVISIBLE);
            selectedProgress.setVisibility(View.INVISIBLE);
        }else{
            // Buffering shows the spinner in place of the button. If the item is also playing, the
            // next block undoes that: the spinner is hidden and the stop button shows.
            if(item.isBuffering()){
                listProgress.setVisibility(View.VISIBLE);
                buttonCover.setVisibility(View.INVISIBLE);
            }else{
                listProgress.setVisibility(View.INVISIBLE);
                buttonCover.setVisibility(View.VISIBLE);
            }

            if(item.isPlaying()){
                listProgress.setVisibility(View.INVISIBLE);
                buttonCover.setVisibility(View.VISIBLE);
                buttonCover.setImageResource(R.drawable.played_button_stop);
                selectedProgress.setVisibility(View.VISIBLE);
                // The bar's maximum and value use the item's own units. For example, a duration of
                // 200 and progress of 50 fill a quarter of the bar.
                selectedProgress.setMax(item.getDuration());
                selectedProgress.setProgress(item.getProgress());
            }else{
                buttonCover.setImageResource(R.drawable.played_button_play);
                selectedProgress.setVisibility(View.INVISIBLE);
            }

            buttonCover.setOnClickListener(this);
            buttonCover.setTag(item);
        }

        view.setTag(item);
        return view;
    }

    @Override
    public void onClick(View view) {
        _click.rmfOnClickPlayedItem(view);
    }
}
