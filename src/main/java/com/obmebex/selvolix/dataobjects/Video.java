/*
 * Holds a video's MP4 link and its duration as text, turning a bare duration without a colon into
 * minutes-and-seconds form.
 */
package com.obmebex.selvolix.dataobjects;

public class Video extends MultimediaObject {

    protected String _mp4;
    protected String _stringDuration;

    public String getMp4() {
        return _mp4;
    }
    public void setMp4(String url) {
        _mp4 = url;
    }
    public String getStringDuration() {
        return _stringDuration;
    }
    public void setStringDuration(String duration) {
        // Example: "45" is stored as "00:45", while "3:20" stays as it is; a null duration throws
        // NullPointerException.
        if(duration.contains(":"))
            _stringDuration = duration;
        else
            _stringDuration = "00:" + duration;
    }
}
