/*
 * Parses a category's feed in the background and replaces the category's episode list with the
 * result on the main thread.
 */
package com.obmebex.selvolix.asynctasks;

import com.obmebex.selvolix.dataobjects.PodcastCategory;
import com.obmebex.selvolix.helpers.PodcastXmlHelper;

/**
 * A podcast category's RSS feed: its episodes go into the category.
 */
public class PodcastXmlTask extends RmfXmlTask<PodcastCategory> {

    private PodcastCategory _category;
    private PodcastXmlHelper _helper;

    public PodcastXmlTask(IRmfXmlTask listener) {
        setRmfTaskInterface(listener);
    }

    @Override
    protected void load(PodcastCategory category) throws Exception {
        // Kept for apply, which takes no parameter; each task instance serves the one category it
        // was executed with.
        _category = category;
        PodcastXmlHelper helper = new PodcastXmlHelper(category.getFeed());
        helper.downloadAndParse();
        _helper = helper;
    }

    @Override
    protected void apply() {
        _category.setPodcasts(_helper.getPodcastList());
    }
}
