/*
 * Groups an hour string and bitmap, three cover URL and bitmap slots, and a PlayedItem list on top
 * of BaseData.
 */
package com.obmebex.selvolix.dataobjects;

import android.graphics.Bitmap;

import java.util.List;

public class Played extends BaseData
{
    private String _hour, _coversUrl[] = new String[3];
    private Bitmap _coversBitmaps[] = new Bitmap[3], _hourBitmap;
    private List<PlayedItem> _playedItems;

    public void setHour(String hour) {
        this._hour = hour;
    }

    /**
     * Returns the internal array itself, so callers fill the covers in place; its size is fixed at
     * 3.
     */
    public String[] getCoversUrl() {
        return this._coversUrl;
    }

    public Bitmap[] getCoversBitmaps(){
        return _coversBitmaps;
    }

    /**
     * Counts as having a bitmap once the first cover slot is filled, ignoring BaseData's own
     * bitmap.
     */
    @Override
    public Boolean hasBitmap(){
        return this._coversBitmaps[0] != null;
    }

    public void setHourBitmap(Bitmap bitmap) {
        this._hourBitmap = bitmap;
    }

    public Bitmap getHourBitmap(){
        return _hourBitmap;
    }

    public String getHour() {
        return _hour;
    }

    public List<PlayedItem> getPlayedItems() {
        return _playedItems;
    }

    public void setPlayedItems(List<PlayedItem> playedItems) {
        this._playedItems = playedItems;
    }

    public Boolean hasItems() {
        return this._playedItems != null;
    }

}
