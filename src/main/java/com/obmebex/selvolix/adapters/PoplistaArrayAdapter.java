/*
 * Builds rows for a chart list whose Poplista entries are either chart positions or separators.
 * getView uses the adapter's own layout for entries and cover_poplista_separator for separators.
 * It reuses a recycled row only when that row's tagged item is of the same kind. Every row is
 * tagged with its Poplista, and the reuse test depends on that tag. loadItemImage skips separators
 * before handing other items to the base class.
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

import com.bumptech.glide.Glide;
import com.obmebex.selvolix.R;
import com.obmebex.selvolix.dataobjects.BaseData;
import com.obmebex.selvolix.dataobjects.Poplista;

import java.util.List;

public class PoplistaArrayAdapter extends BaseArrayAdapter<Poplista> {

    public PoplistaArrayAdapter(Context context, int resource, List<Poplista> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Positions at or past the count return no view instead of reaching getItem.
        if(this.getCount() <= position)
            return null;

        Poplista dataObj = getItem(position);
        FrameLayout ll = null;
        if (!dataObj.isSeparator()) {
            // A recycled separator row has none of the chart views, so a new row is inflated.
            if (null == convertView || ((Poplista) convertView.getTag()).isSeparator()) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ll = (FrameLayout) inflater.inflate(_resource, parent, false);
            } else {
                ll = (FrameLayout) convertView;
            }

            ImageView imageViewCover = ll.findViewById(R.id.PoplistaCoverImage);
            TextView textViewArtis = ll.findViewById(R.id.PoplistaCoverArtist);
            TextView textViewTitle = ll.findViewById(R.id.PoplistaCoverTitle);
            TextView textViewPosition = ll.findViewById(R.id.PoplistaCoverPosition);
            ProgressBar progressBar = ll.findViewById(R.id.PoplistaProgress);

            textViewArtis.setText(dataObj.getArtist());
            textViewTitle.setText(dataObj.getTitle());

            // The cover is loaded with no placeholder or transition; loading into the same view
            // still replaces that view's earlier request.
            Glide.with(_context).load(dataObj.getImageUrl()).into(imageViewCover);

            // Propositions have no chart number, so the position text is removed from the layout
            // entirely.
            if(dataObj.isProposition())
                textViewPosition.setVisibility(View.GONE);
            else {
                // A recycled proposition row had the number removed.
                textViewPosition.setVisibility(View.VISIBLE);
                textViewPosition.setText(String.valueOf(dataObj.getPosition()));
            }

        }else{

            // This mirrors the entry test: only a recycled separator row is reused for a
            // separator.
            if (null == convertView || !((Poplista) convertView.getTag()).isSeparator()) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ll = (FrameLayout) inflater.inflate(R.layout.cover_poplista_separator, parent, false);
            } else {
                ll = (FrameLayout) convertView;
            }
            ll.setClickable(false);
        }

        // The tag is set on every row because the reuse tests above cast convertView's tag to
        // Poplista.
        ll.setTag(dataObj);
        return ll;
    }


    /**
     * Separators carry no image, so they are reported as done without calling the base loader.
     */
    @Override
    protected Boolean loadItemImage(BaseData item) {
        if(((Poplista)item).isSeparator())
            return true;

        return super.loadItemImage(item);
    }
}
