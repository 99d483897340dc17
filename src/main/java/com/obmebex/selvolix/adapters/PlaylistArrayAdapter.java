/*
 * Builds the rows of a playlist list, each showing a PlaylistItem's author, title, start time and
 * a cover image. getView reuses a recycled LinearLayout when one is passed. It loads the cover
 * from the item's URL through the RequestManager given at construction, and shows a bundled
 * drawable instead for authors containing FAKTY. setDefaultImage gives the item itself a bundled
 * bitmap, chosen by the same author test. Every row is tagged with its item, so code holding the
 * row can read the item back.
 */
package com.obmebex.selvolix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.obmebex.selvolix.R;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.BaseData;
import com.obmebex.selvolix.dataobjects.PlaylistItem;

import java.util.List;

public class PlaylistArrayAdapter extends BaseArrayAdapter<PlaylistItem> {

    /**
     * Handles every cover load and clear in this adapter; it comes from the caller, not from this
     * class.
     */
    RequestManager _requestManager;
    public PlaylistArrayAdapter(Context context, int resource, List<PlaylistItem> objects, RequestManager requestManager) {
        super(context, resource, objects);
        _requestManager = requestManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PlaylistItem item = getItem(position);
        LinearLayout ll;
        // A layout is inflated only when no view is recycled; a recycled row must be a
        // LinearLayout of the same layout, or the cast fails.
        if(null==convertView) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ll = (LinearLayout) inflater.inflate(_resource, parent, false);
        } else {
            ll = (LinearLayout)convertView;
        }
        ImageView imageViewCover = ll.findViewById(R.id.PlaylistCoverImage);
        TextView textViewArtist = ll.findViewById(R.id.PlaylistCoverArtist);
        TextView textViewTitle = ll.findViewById(R.id.PlaylistCoverTitle);
        TextView textViewTime = ll.findViewById(R.id.PlaylistCoverTime);

        textViewArtist.setText(item.getAuthor());
        textViewTitle.setText(item.getTitle());
        textViewTime.setText(item.getStartTime());

        // Order 0 gets black time text and every other order the playlist_time colour. Both
        // branches set a colour because a recycled row keeps its last one.
        if(item.getOrder()==0)
            textViewTime.setTextColor(this.getContext().getResources().getColor(R.color.black));
        else
            textViewTime.setTextColor(this.getContext().getResources().getColor(R.color.playlist_time));

        // The author is trimmed and FAKTY is matched anywhere in it, so an author of " FAKTY 12:00
        // " also takes the bundled image.
        if(item.getAuthor().trim().contains("FAKTY")) {
            Bitmap b = BitmapFactory.decodeResource(SelvoLixApplication.getContext().getResources(), R.drawable.plug_news);
            // A cover still loading for the row's earlier item would replace this image.
            _requestManager.clear(imageViewCover);
            imageViewCover.setImageBitmap(b);
        } else {
            // Loading into the same ImageView replaces any earlier Glide request for that view, so
            // a recycled row does not end up with the previous item's cover.
            _requestManager.load(item.getImageUrl())
                    .transition(DrawableTransitionOptions.withCrossFade()).into(imageViewCover);
        }
        ll.setTag(item);
        return ll;
    }

    /**
     * Sets the item's own bitmap from a bundled drawable, chosen by the same FAKTY test as
     * getView, and returns true in both branches.
     */
    @Override
    protected boolean setDefaultImage(BaseData item) {
        if(((PlaylistItem)item).getAuthor().trim().contains("FAKTY")) {
            Bitmap b = BitmapFactory.decodeResource(SelvoLixApplication.getContext().getResources(), R.drawable.plug_news);
            item.setBitmap(b);
        } else {
            Bitmap b = BitmapFactory.decodeResource(SelvoLixApplication.getContext().getResources(), R.drawable.cover_plug);
            item.setBitmap(b);
        }
        return true;
    }

}
