/*
 * Radio stream wrapper that holds AAC and MP3 stream URLs and mirrors each one into the Station
 * passed to the constructor, so both stay in step.
 */
package com.obmebex.selvolix.dataobjects;

import com.obmebex.selvolix.classes.Station;

/* Opakowanie dla streamu radiowego
*/
public class RadioSelvoLix extends MultimediaObject
{

    private String _pageId = "";
    private String _streamAac = "";
    private String _streamMp3 = "";
    private Station _station;

    public RadioSelvoLix(Station station)
    {
        this._station = station;
    }

    public String getStreamAac() {
        return _streamAac;
    }

    public void setStreamAac(final String _streamAac)
    {
        // Requires a non-null station from the constructor, or the forward throws.
        this._streamAac = _streamAac;
        this._station.setAacUrl(_streamAac);
    }

    public String getStreamMp3() {
        return _streamMp3;
    }

    public void setStreamMp3(String _streamMp3)
    {
        this._streamMp3 = _streamMp3;
        this._station.setMp3Url(_streamMp3);
    }

    public Station getStation()
    {
        return _station;
    }
}
