/*
 * Fills each gallery cell with an image chosen by the Played item's hour. The hour string is
 * appended to the "zeg_d_" prefix, looked up by name among the app's drawables, and decoded
 * synchronously inside getView. A recycled cell is reused when one is passed in. Each cell is
 * tagged with its item so listeners can read the item back.
 */
package com.obmebex.selvolix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmebex.selvolix.R;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.Played;

import java.util.List;

/**
 * Adapter para la lista de las ultimas horas
 */
public class HoursGalleryArrayAdapter extends ArrayAdapter<Played> {

    protected int _resource;

    public HoursGalleryArrayAdapter(Context context, int resource, List<Played> objects){
        super(context, resource, objects);
        _resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Played playedItem = getItem(position);
        FrameLayout view;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (FrameLayout)inflater.inflate(_resource, parent, false);
        }else{
            view = (FrameLayout)convertView;
        }

        ImageView cover = view.findViewById(R.id.GalleryPlayedCoverImage);

        cover.setImageBitmap(hourToBitmap(playedItem.getHour()));

        view.setTag(playedItem);
        return view;
    }

    /**
     * For example, an hour of "7" looks up the drawable zeg_d_7. getIdentifier returns 0 when no
     * such name exists, and decodeResource then returns null, so setImageBitmap clears the cover.
     */
    private Bitmap hourToBitmap(String hour){
        String drawableName = "zeg_d_"+hour;
        int resId = SelvoLixApplication.getContext().getResources().getIdentifier("com.obmebex.selvolix:drawable/"+drawableName, null, null);
        return BitmapFactory.decodeResource(SelvoLixApplication.getContext().getResources(), resId);
    }
}
