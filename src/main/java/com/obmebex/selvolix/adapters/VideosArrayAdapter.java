/*
 * Builds cells for a video list, each showing the title, the duration text from getStringDuration
 * and a thumbnail. A recycled FrameLayout is reused when one is passed. The thumbnail is loaded
 * through GlideApp with a placeholder and a cross-fade, and each cell is tagged with its Video.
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
import com.obmebex.selvolix.dataobjects.Video;

import java.util.List;

public class VideosArrayAdapter extends BaseArrayAdapter<Video> {

    public VideosArrayAdapter(Context context, int resource, List<Video> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Video dataObj = getItem(position);
        FrameLayout ll;
        // A layout is inflated only when convertView is missing; any recycled view is cast to
        // FrameLayout.
        if(null==convertView) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ll = (FrameLayout) inflater.inflate(_resource, parent, false);
        } else {
            ll = (FrameLayout)convertView;
        }

        ImageView imageViewCover = ll.findViewById(R.id.VideoCoverImage);
        TextView textViewTitle = ll.findViewById(R.id.VideoCoverText);
        TextView textViewDuration = ll.findViewById(R.id.VideoCoverDuration);
        ProgressBar progressBar = ll.findViewById(R.id.VideoProgress);

        textViewTitle.setText(dataObj.getTitle());
        textViewDuration.setText(dataObj.getStringDuration());

        // Loading into the same ImageView replaces its earlier request, so a reused cell shows the
        // placeholder rather than the previous video's thumbnail until this one arrives.
        GlideApp.with(_context).load(dataObj.getImageUrl()).placeholder(R.drawable.placeholder)
                .transition(DrawableTransitionOptions.withCrossFade()).into(imageViewCover);

        ll.setTag(dataObj);
        return ll;

    }

}
