/*
 * Shared base for the app's data items. It holds an id, title, date, image URL and an optional
 * in-memory bitmap, exposed through getters and setters that subclasses and the parcel wrappers in
 * this package use. String fields start as empty strings, so getters return "" rather than null
 * until a setter runs.
 */
package com.obmebex.selvolix.dataobjects;

import android.graphics.Bitmap;
import android.text.Html;

import java.io.Serializable;

public abstract class BaseData implements Serializable
{
    protected String _id = "";
    protected String _title = "";
    protected String _date = "";
    protected String _imageUrl = "";
    // Not serializable; a deserialized item has no bitmap until one is set again.
    protected transient Bitmap _bitmap = null;

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        // Markup and entities are turned into plain text, so getTitle and toString return the
        // stripped form.
        this._title = Html.fromHtml(title).toString();
    }

    public String getDate() {
        return _date;
    }

    public void setDate(String date) {
        this._date = date;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this._imageUrl = imageUrl;
    }

    public Boolean hasBitmap(){
        return this._bitmap != null;
    }

    public void setBitmap(Bitmap bitmap) {
        this._bitmap = bitmap;
    }

    public Bitmap getBitmap(){
        return _bitmap;
    }

    @Override
    public String toString() {
        return this.getTitle();
    }

}
