/*
 * Shows recently played groups. Each cell has up to three covers and an hour image, plus a spinner
 * that stays visible until the item has bitmaps. The background walk from BaseArrayAdapter calls
 * loadItemImage, which fetches each cover URL synchronously through Universal Image Loader and
 * stores the bitmaps in the item's cover array. The update handler then redraws that position.
 * Hour images are drawables named by the "zeg_m_" prefix plus the item's hour.
 */
package com.obmebex.selvolix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obmebex.selvolix.R;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.BaseData;
import com.obmebex.selvolix.dataobjects.Played;
import com.obmebex.selvolix.helpers.UrlsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter de la lista de ultimas canciones
 */
public class PlayedArrayAdapter extends BaseArrayAdapter<Played> {

    public PlayedArrayAdapter(Context context, int resource, List<Played> objects){
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View covertView, ViewGroup parent) {
        // Position -1 maps to 0, and any index at or past the count maps to the last item. For
        // example, with 5 items, position 7 shows item 4. With an empty list, this path calls
        // getItem(-1), which fails.
        if(position == -1){
            position = 0;
        }
        Played item;
        if(position < getCount() && position >= 0) {
            item = getItem(position);
        }else{
            item = getItem(getCount()-1);
        }
        FrameLayout view;
        if(covertView == null){
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (FrameLayout)inflater.inflate(_resource, parent, false);
        }else{
            view = (FrameLayout)covertView;
        }

        ImageView cover1 = view.findViewById(R.id.PlayedCover1);
        ImageView cover2 = view.findViewById(R.id.PlayedCover2);
        ImageView cover3 = view.findViewById(R.id.PlayedCover3);
        ImageView coverHour = view.findViewById(R.id.PlayedCoverHour);
        ProgressBar progresBar = view.findViewById(R.id.PlayedProgress);

        // Only non-null slots replace an ImageView's bitmap, so a slot that failed to load leaves
        // its ImageView unchanged.
        if(!item.hasBitmap()) {
            progresBar.setVisibility(View.VISIBLE);
        }else{
            progresBar.setVisibility(View.GONE);
            Bitmap[] coversBitmaps = item.getCoversBitmaps();

            if(coversBitmaps[0] != null) {
                cover1.setImageBitmap(coversBitmaps[0]);
            }
            if(coversBitmaps[1] != null) {
                cover2.setImageBitmap(coversBitmaps[1]);
            }
            if(coversBitmaps[2] != null) {
                cover3.setImageBitmap(coversBitmaps[2]);
            }

            if(item.getHourBitmap() != null){
                coverHour.setImageBitmap(item.getHourBitmap());
            }
        }
        view.setTag(item);
        return view;
    }

    @Override
    protected Boolean loadItemImage(BaseData data){
        Boolean loaded = false;
        Played item = (Played)data;
        // Loading runs only when the item has no bitmap yet and its first cover URL is non-empty.
        if ((!item.hasBitmap())) {
            if(!item.getCoversUrl()[0].equals("")){
                String[] urls = item.getCoversUrl();
                Bitmap[] toSave = item.getCoversBitmaps();

                // Each slot loads on its own: a failed slot prints its trace and stays null, and
                // any one success makes the result true. For example, with three URLs where the
                // second fails, slots 0 and 2 are filled and the method returns true.
                for(int j = 0;j<urls.length;j++){
                    Bitmap bitmap = null;
                    try {
                        String coverUrl = UrlsHelper.coverUrl(urls[j]);
                        bitmap = ImageLoader.getInstance().loadImageSync(coverUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(bitmap != null){
                        loaded = true;
                        toSave[j] = bitmap;
                        // Runs once per successful cover and decodes the same hour drawable each
                        // time.
                        item.setHourBitmap(hourToBitmap(item.getHour()));
                    }
                }
            }
        }
        return loaded;
    }

    private Bitmap hourToBitmap(String hour){
        String drawableName = "zeg_m_"+hour;
        int resId = SelvoLixApplication.getContext().getResources().getIdentifier("com.obmebex.selvolix:drawable/"+drawableName, null, null);
        return BitmapFactory.decodeResource(SelvoLixApplication.getContext().getResources(), resId);
    }
}
