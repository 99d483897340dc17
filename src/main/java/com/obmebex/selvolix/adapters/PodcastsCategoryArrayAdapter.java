/*
 * Builds cells for podcast categories, each showing the category title, the category name and a
 * cover image. A recycled FrameLayout is reused when one is passed. The cover is loaded through
 * GlideApp with a placeholder and a cross-fade, and each cell is tagged with its PodcastCategory.
 */
package com.obmebex.selvolix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.obmebex.selvolix.R;
import com.obmebex.selvolix.classes.GlideApp;
import com.obmebex.selvolix.dataobjects.PodcastCategory;

import java.util.List;

public class PodcastsCategoryArrayAdapter extends BaseArrayAdapter<PodcastCategory> {

    public PodcastsCategoryArrayAdapter(Context context, int resource, List<PodcastCategory> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PodcastCategory dataObj = getItem(position);
        FrameLayout ll;
        // New cells come from the constructor's layout; a recycled view must be a FrameLayout of
        // that layout, or the cast fails.
        if(null==convertView) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ll = (FrameLayout) inflater.inflate(_resource, parent, false);
        } else {
            ll = (FrameLayout)convertView;
        }

        ImageView imageViewCover = ll.findViewById(R.id.PodcastCoverImage);
        TextView textViewTitle = ll.findViewById(R.id.PodcastCoverText);
        TextView textViewCategory = ll.findViewById(R.id.PodcastCoverTitle);
        ProgressBar progressBar = ll.findViewById(R.id.PodcastProgress);

        textViewTitle.setText(dataObj.getTitle());
        textViewCategory.setText(dataObj.getCategory());

        // The placeholder shows while the image loads. Loading into the same ImageView replaces
        // any earlier request, so a reused cell drops the previous category's image.
        GlideApp.with(_context).load(dataObj.getImageUrl()).placeholder(R.drawable.placeholder)
                .transition(DrawableTransitionOptions.withCrossFade()).into(imageViewCover);

        ll.setTag(dataObj);
        return ll;

    }

}
