/*
 * Shows news items as cells with the title text and a cover image that Glide loads from the item's
 * image URL. A placeholder shows until the image arrives, and the image cross-fades in. Because
 * setDefaultImage returns true, the inherited downloadImages sends an update message for every
 * item that has no bitmap.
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
import com.obmebex.selvolix.dataobjects.BaseData;
import com.obmebex.selvolix.dataobjects.News;

import java.util.List;

/**
 * Adapter para la lista de noticias
 */
public class NewsArrayAdapter extends BaseArrayAdapter<News> {

    public NewsArrayAdapter(Context context, int resource, List<News> news){
        super(context, resource, news);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        News item = getItem(position);
        FrameLayout view;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (FrameLayout)inflater.inflate(_resource, parent, false);
        }else{
            view = (FrameLayout)convertView;
        }
        ImageView coverImage = view.findViewById(R.id.NewsCoverImage);
        TextView coverText = view.findViewById(R.id.NewsCoverText);
        ProgressBar loader = view.findViewById(R.id.NewsProgress);

        coverText.setText(item.getTitle());

            // Bound to the application context, so the load is not tied to the activity lifecycle.
            // Glide cancels the earlier request on a reused ImageView, so a recycled cell shows
            // the new item's image.
            GlideApp.with(_context.getApplicationContext())
                    .load(item.getImageUrl())
                    .placeholder(R.drawable.placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(coverImage);

        view.setTag(item);
        return view;
    }

    @Override
    protected boolean setDefaultImage(BaseData data) {
        return true;
    }
}
