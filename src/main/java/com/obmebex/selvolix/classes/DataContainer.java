/*
 * Holds the older screens' shared state: fixed list objects that the tasks refill in place, plus
 * schedule and contest objects that are swapped whole.
 */
package com.obmebex.selvolix.classes;

import com.obmebex.selvolix.dataobjects.Contest;
import com.obmebex.selvolix.dataobjects.News;
import com.obmebex.selvolix.dataobjects.Played;
import com.obmebex.selvolix.dataobjects.PodcastCategory;
import com.obmebex.selvolix.dataobjects.PoplistaList;
import com.obmebex.selvolix.dataobjects.RadioSchedule;
import com.obmebex.selvolix.dataobjects.RadioSelvoLix;
import com.obmebex.selvolix.dataobjects.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The older part's data, one per application. The adapters keep these lists, so the tasks refill
 * them in place.
 */
public class DataContainer {
    /**
     * The radio is built around a new Station, which SelvoLixApplication.getStation reads back
     * through getRadio.
     */
    private final RadioSelvoLix _radio = new RadioSelvoLix(new Station());
    /**
     * These final lists are never reassigned, so a reference taken from a getter stays valid
     * across refreshes.
     */
    private final List<News> _news = new ArrayList<News>();
    private final List<PodcastCategory> _podcastsCategories = new ArrayList<PodcastCategory>();
    private final List<Video> _videos = new ArrayList<Video>();
    private final PoplistaList _poplista = new PoplistaList();
    private final List<Played> _played = new ArrayList<Played>();
    /**
     * Not final: MainXmlTask replaces these two on each successful load, so a reference taken
     * earlier goes stale.
     */
    private Contest _contest = new Contest();
    private RadioSchedule _radioSchedule = new RadioSchedule();

    public RadioSelvoLix getRadio() {
        return _radio;
    }

    public List<News> getNews() {
        return _news;
    }

    public List<PodcastCategory> getPodcastsCategories() {
        return _podcastsCategories;
    }

    public List<Video> getVideos() {
        return _videos;
    }

    public PoplistaList getPoplista() {
        return _poplista;
    }

    public List<Played> getPlayed() {
        return _played;
    }

    public Contest get_contest() {
        return _contest;
    }

    /**
     * Stores whatever it is given, null included; the value the feed helper returned becomes the
     * current contest.
     */
    public void set_contest(Contest contest) {
        _contest = contest;
    }

    public RadioSchedule getRadioSchedule() {
        return _radioSchedule;
    }

    public void setRadioSchedule(RadioSchedule radioSchedule) {
        _radioSchedule = radioSchedule;
    }
}
