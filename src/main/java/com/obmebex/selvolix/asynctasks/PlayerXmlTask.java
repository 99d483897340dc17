/*
 * Reads the stations feed in the background and, on success, writes its AAC and MP3 stream
 * addresses onto the shared radio object.
 */
package com.obmebex.selvolix.asynctasks;

import com.obmebex.selvolix.classes.Constants;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.RadioSelvoLix;
import com.obmebex.selvolix.helpers.PlayerXmlHelper;

/**
 * The stations feed: the station's AAC and MP3 stream addresses.
 */
public class PlayerXmlTask extends RmfXmlTask<Object> {

    private PlayerXmlHelper _helper;

    @Override
    protected void load(Object param) throws Exception {
        PlayerXmlHelper helper = new PlayerXmlHelper(Constants.STATIONS_XML_URL);
        helper.downloadAndParse();
        _helper = helper;
    }

    @Override
    protected void apply() {
        // Both addresses are set on the main thread; a failed download leaves the old ones in
        // place.
        RadioSelvoLix radio = SelvoLixApplication.getData().getRadio();
        radio.setStreamAac(_helper.getAac());
        radio.setStreamMp3(_helper.getMp3());
    }
}
