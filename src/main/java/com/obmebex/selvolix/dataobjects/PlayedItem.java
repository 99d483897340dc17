package com.obmebex.selvolix.dataobjects;

/*
 * Opakowanie dla pojedynczych elementow
 * playlisty; playlista sklada sie z list
 * tych elementow
 */
public class PlayedItem extends HookOrMp3
{
    private String _time, _author;

    public String getAuthor() {
        return _author;
    }

    public void setAuthor(String artist) {
        this._author = artist;
    }

    public String getTime() {
        return _time;
    }

    public void setTime(String hour) {
        this._time = hour;
    }

    /**
     * Gives e.g. "HOOK: Artist - Song". The author starts null, so an unset author prints as
     * "null".
     */
    @Override
    public String toString() {
        return "HOOK: " + this._author + " - " + this._title;
    }
}
