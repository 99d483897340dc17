package com.obmebex.selvolix.dataobjects;

/*
 * Abstrakt, wspolny rodzic dla
 * Podcast i PlayedItem
 */
public abstract class HookOrMp3 extends MultimediaObject
{
    /**
     * Starts empty. setMediaUrl stores whatever it gets, null included.
     */
    protected String _mediaUrl = "";

    public String getMediaUrl() {
        return _mediaUrl;
    }

    public void setMediaUrl(String _mediaUrl) {
        this._mediaUrl = _mediaUrl;
    }
}
