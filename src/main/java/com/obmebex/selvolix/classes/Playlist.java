package com.obmebex.selvolix.classes;

import com.obmebex.selvolix.dataobjects.PlaylistItem;

import java.util.ArrayList;

/**
 * The station's playlist: played, current (order 0) and coming songs, in feed order.
 */
public class Playlist extends ArrayList<PlaylistItem> {

    /** The song on air now, or null when the feed named none. */
    public synchronized PlaylistItem getNow() {
        for (PlaylistItem item : this) {
            if (item.getOrder() == 0) return item;
        }
        return null;
    }
}
