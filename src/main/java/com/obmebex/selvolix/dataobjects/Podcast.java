/*
 * Podcast entry with a media URL, page id, preroll flag and a display duration string kept beside
 * the millisecond duration from MultimediaObject. formatPodcastData normalises the raw duration
 * and date after they are set, and setDuration fills the display duration only when none was set.
 */
package com.obmebex.selvolix.dataobjects;

import com.obmebex.library.data.RmfTimeHelper;
import com.obmebex.selvolix.classes.IAdvertObject;

import java.util.Date;

import org.parceler.Parcel;

/*
 * Opakowanie dla podcastow serwisu mobilnego rmf
 */
@Parcel
public class Podcast extends HookOrMp3 implements IAdvertObject
{

    protected String _pageId = "", _xmlDuration = "";
    protected boolean _playPreroll;

    public void setXmlDuration(final String _xmlDuration) {
        // Trimmed on set, so a null argument throws.
        this._xmlDuration = _xmlDuration.trim();
    }

    public String getXmlDuration() {
        return _xmlDuration;
    }

    public void formatPodcastData() {

        // Values without a colon are treated as a count of seconds and converted through
        // RmfTimeHelper; values with a colon are kept as already formatted.
        if(!this._xmlDuration.equals("") && !this._xmlDuration.contains(":"))
            this._xmlDuration = RmfTimeHelper.secondsToFormatTime(this._xmlDuration);

        this._date = this._date.trim();
        if(!this._date.equals("")) {

            Date xmlDate = RmfTimeHelper.parseXmlDate(this._date);
            // If parsing fails, the trimmed original date is kept.
            if (xmlDate != null)
                this._date = RmfTimeHelper.formatDate(xmlDate);

        }

    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);

        if(this._xmlDuration.equals(""))
            this._xmlDuration = RmfTimeHelper.secondsToFormatTime(Integer.toString(duration / 1000));
    }

    @Override
    public String toString() {
        return "PODCAST: " + this._title;
    }

    public void setPageId(final String pageId) {
        this._pageId = pageId;
    }

    @Override
    public String getPageId() {
        return _pageId;
    }

    @Override
    public void setPlayPreroll(boolean playPreroll) {
        this._playPreroll = playPreroll;
    }

    @Override
    public boolean getPlayPreroll() {
        return _playPreroll;
    }
}
