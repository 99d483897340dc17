/*
 * Adds playback state to BaseData: playing and buffering flags plus duration and progress
 * counters, all kept as plain fields with no checks between them.
 */
package com.obmebex.selvolix.dataobjects;

/*
 * Wspolny parent dla
 * PlayedItem i Podcastow.
 */
public class MultimediaObject extends BaseData
{

    /**
     * Boxed Booleans can be set to null through the setters; the parcel wrappers write a -1 marker
     * for that case.
     */
    protected Boolean _playing  = false, _buffering = false;
    protected int _duration = 0, _progress = 0;

    public void setPlaying(final Boolean playing) {
        this._playing = playing;
    }

    public Boolean isPlaying() {
        return _playing;
    }

    public void setBuffering(Boolean buffering) {
        this._buffering = buffering;
    }

    public Boolean isBuffering() {
        return this._buffering;
    }

    public int getDuration() {
        return _duration;
    }

    public void setDuration(int duration) {
        this._duration = duration;
    }

    public int getProgress() {
        return _progress;
    }

    public void setProgress(int progress) {
        this._progress = progress;
    }

}
