package com.obmebex.selvolix.classes;

/**
 * A medium that may be preceded by an advert (preroll) on its page.
 */
public interface IAdvertObject {
    String getPageId();

    void setPlayPreroll(boolean playPreroll);

    boolean getPlayPreroll();
}
