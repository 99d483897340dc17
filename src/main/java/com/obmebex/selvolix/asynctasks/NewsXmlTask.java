package com.obmebex.selvolix.asynctasks;

import com.obmebex.selvolix.dataobjects.News;
import com.obmebex.selvolix.helpers.NewsXmlHelper;

/**
 * A news item's details (date, description, content) from its link, filled into the item.
 */
public class NewsXmlTask extends RmfXmlTask<News> {

    public NewsXmlTask(IRmfXmlTask listener) {
        setRmfTaskInterface(listener);
    }

    @Override
    protected void load(News news) throws Exception {
        new NewsXmlHelper(news.getLink(), news).downloadAndParse();
    }

    @Override
    protected void apply() {
    }
}
