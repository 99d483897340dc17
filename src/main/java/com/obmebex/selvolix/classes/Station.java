package com.obmebex.selvolix.classes;

/**
 * The station's two stream addresses, filled from the stations XML.
 */
public class Station {
    private String _aacUrl = "";
    private String _mp3Url = "";

    public String getAacUrl() {
        return _aacUrl;
    }

    public void setAacUrl(String aacUrl) {
        _aacUrl = aacUrl;
    }

    public String getMp3Url() {
        return _mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        _mp3Url = mp3Url;
    }
}
