/*
 * Downloads and parses the main feed in the background, then on the main thread copies each parsed
 * part into the shared DataContainer.
 */
package com.obmebex.selvolix.asynctasks;

import com.obmebex.selvolix.classes.Constants;
import com.obmebex.selvolix.classes.DataContainer;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.helpers.MainXmlHelper;

/**
 * The main feed: news, podcast categories, videos, played hours, the schedule and the contest.
 */
public class MainXmlTask extends RmfXmlTask<Object> {

    /**
     * Set by load on the worker thread and read by apply, which runs only after load succeeded, so
     * it is set there.
     */
    private MainXmlHelper _helper;

    @Override
    protected void load(Object param) throws Exception {
        MainXmlHelper helper = new MainXmlHelper(Constants.MAIN_XML_URL);
        helper.downloadAndParse();
        _helper = helper;
    }

    @Override
    protected void apply() {
        DataContainer data = SelvoLixApplication.getData();
        // Clear then addAll keeps the same list objects that the adapters hold.
        data.getNews().clear();
        data.getNews().addAll(_helper.getNewsList());
        data.getVideos().clear();
        data.getVideos().addAll(_helper.getVideosList());
        data.getPodcastsCategories().clear();
        data.getPodcastsCategories().addAll(_helper.getPodcastsList());
        data.getPlayed().clear();
        data.getPlayed().addAll(_helper.getPlayedList());
        // Schedule and contest are replaced by new objects rather than refilled, so read them
        // again through the getters after a refresh.
        data.setRadioSchedule(_helper.getRadioSchedule());
        data.set_contest(_helper.get_contest());
    }
}
