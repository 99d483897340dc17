/*
 * Playlist entry with author, disc, publication, start time, order and a larger cover URL. Start
 * times are shifted by a stream delay when set, and getNotificationCover returns the larger cover
 * when one is present.
 */
package com.obmebex.selvolix.dataobjects;

import android.text.TextUtils;

import com.obmebex.library.data.RmfTimeHelper;
import com.obmebex.selvolix.classes.Constants;

import java.io.Serializable;

public class PlaylistItem extends BaseData implements Serializable
{

    private String _author, _disc, _publication, _startTime;
    private int _order;
    private String _bigCoverUrl = "";// url okladki w wiekszej rozdzielczosci

    public String getBigCoverUrl(){
        return this._bigCoverUrl;
    }

    public void setBigCoverUrl( String bigCoverUrl){
        this._bigCoverUrl = bigCoverUrl;
    }

    public int getOrder() {
        return _order;
    }

    public void setOrder(int _order) {
        this._order = _order;
    }

    public String getAuthor() {
        return _author;
    }

    public void setAuthor(String author) {
        this._author = author;
    }

    public String getDisc() {
        return _disc;
    }

    public void setDisc(String _disc) {
        this._disc = _disc;
    }

    /**
     * Returns the value stored by setPublication.
     */
    public String getYear() {
        return _publication;
    }

    public void setPublication(String _publication) {
        this._publication = _publication;
    }

    public String getStartTime() {
        return _startTime;
    }

    public void setStartTime(String time) {
        // Times longer than five characters get Constants.STREAM_DELAY seconds added through
        // RmfTimeHelper and are cut to their first five characters; shorter ones are kept as
        // given. A null time throws.
        this._startTime = time.length() > 5 ? RmfTimeHelper.addSecondsToStringTime(time, Constants.STREAM_DELAY).substring(0, 5) : time;
    }

    public boolean thisSameSong(PlaylistItem other){
        // Case-insensitive match on both author and title; a null author on other throws.
        return other.getAuthor().equalsIgnoreCase(this.getAuthor()) && other.getTitle().equalsIgnoreCase(this.getTitle());
    }

    public String getNotificationCover(){
        // An empty or null big cover URL falls back to the base image URL.
        if (TextUtils.isEmpty(this._bigCoverUrl))
            return _imageUrl;
        else
            return _bigCoverUrl;
    }

}
