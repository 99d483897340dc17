/*
 * Downloads and parses the poplista feed in the background and refills the shared PoplistaList in
 * place on the main thread.
 */
package com.obmebex.selvolix.asynctasks;

import com.obmebex.selvolix.classes.Constants;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.PoplistaList;
import com.obmebex.selvolix.helpers.PoplistaXmlHelper;

/**
 * The poplista chart: positions, a separator, propositions, with its number and date.
 */
public class PoplistaXmlTask extends RmfXmlTask<Object> {

    private PoplistaXmlHelper _helper;

    @Override
    protected void load(Object param) throws Exception {
        PoplistaXmlHelper helper = new PoplistaXmlHelper(Constants.POPLISTA_XML_URL);
        helper.downloadAndParse();
        _helper = helper;
    }

    @Override
    protected void apply() {
        PoplistaList poplista = SelvoLixApplication.getData().getPoplista();
        // Clear and addAll keep the PoplistaList object the screens hold; when load fails apply is
        // skipped, so the old chart stays.
        poplista.clear();
        poplista.addAll(_helper.getPoplistaList());
    }
}
