/*
 * Groups podcasts under one category with a feed string; PodcastCategory$$Parcelable parcels it
 * and assigns the protected fields directly.
 */
package com.obmebex.selvolix.dataobjects;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PodcastCategory extends BaseData
{

    protected String _feed, _category;
    protected List<Podcast> _podcasts;

    public String getCategory() {
        return _category;
    }

    public void setCategory(String _category) {
        this._category = _category;
    }

    public String getFeed() {
        return _feed;
    }

    public void setFeed(String _feed) {
        this._feed = _feed;
    }

    public List<Podcast> getPodcasts() {
        return _podcasts;
    }

    public void setPodcasts(List<Podcast> podcasts) {
        this._podcasts = podcasts;
    }

    public Boolean hasPodcastsList(){
        // Only null counts as missing; an empty list still returns true.
        return this._podcasts != null;
    }

}
