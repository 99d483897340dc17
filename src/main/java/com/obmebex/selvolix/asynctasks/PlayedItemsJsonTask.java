/*
 * Fetches one played hour's JSON song list in the background and stores it on that hour on the
 * main thread.
 */
package com.obmebex.selvolix.asynctasks;

import com.obmebex.selvolix.classes.Constants;
import com.obmebex.selvolix.dataobjects.Played;
import com.obmebex.selvolix.dataobjects.PlayedItem;
import com.obmebex.selvolix.helpers.HttpHelper;
import com.obmebex.selvolix.helpers.PlayedItemsJsonHelper;

import java.util.List;

/**
 * The songs of a played hour ({"songs":[...]}); they go into the hour.
 */
public class PlayedItemsJsonTask extends RmfXmlTask<Played> {

    private Played _played;
    private List<PlayedItem> _items;

    public PlayedItemsJsonTask(IRmfXmlTask listener) {
        setRmfTaskInterface(listener);
    }

    @Override
    protected void load(Played played) throws Exception {
        _played = played;
        // The hour's name fills the %s in PLAYED_HOUR_URL; for example, hour "14" gives
        // played/14.json.
        String json = HttpHelper.download(String.format(Constants.PLAYED_HOUR_URL, played.getHour()));
        PlayedItemsJsonHelper helper = new PlayedItemsJsonHelper(json);
        helper.parse();
        _items = helper.getPlayedList();
    }

    @Override
    protected void apply() {
        // Runs only when load succeeded; on failure the hour keeps its previous songs.
        _played.setPlayedItems(_items);
    }
}
