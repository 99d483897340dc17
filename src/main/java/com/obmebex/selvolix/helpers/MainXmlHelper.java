/*
 * Parses one XML document into several result sets at once: news items, videos, podcast
 * categories, played hours, a radio schedule and a contest. parseSection maps each section tag to
 * a parseNode call with an inner parser and the child tag it loops over ('item', 'current' or
 * 'hour'), or to parseContest for 'konkurs'. Each inner parser builds an object in beforeParse,
 * fills it in nextElement and stores it in afterParse into the matching outer field. All results
 * therefore accumulate in this one instance and are read through the getters after parsing.
 */
package com.obmebex.selvolix.helpers;

import com.obmebex.selvolix.dataobjects.Contest;
import com.obmebex.selvolix.dataobjects.News;
import com.obmebex.selvolix.dataobjects.Played;
import com.obmebex.selvolix.dataobjects.PodcastCategory;
import com.obmebex.selvolix.dataobjects.RadioSchedule;
import com.obmebex.selvolix.dataobjects.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainXmlHelper extends AbstractXmlHelper {

	// Objects
	private List<News>			_newsList			= new ArrayList<News>();
	private List<Video>			_videosList			= new ArrayList<Video>();
	private List<PodcastCategory>		_podcastsList		= new ArrayList<PodcastCategory>();
	private List<Played>		_playedList			= new ArrayList<Played>();
	/**
	 * _radioSchedule and _contest are single objects created up front and filled in place. Their
	 * getters never return null, even when the feed has no such section.
	 */
	private RadioSchedule		_radioSchedule		= new RadioSchedule();
	private Contest			_contest			= new Contest();

	public MainXmlHelper(String url) {
		super(url);
	}

	@Override
	protected void parseSection(XmlPullParser parser, String node) throws XmlPullParserException, IOException {
		// Tag names are compared exactly and case-sensitively; a section tag not listed here is
		// ignored.
		if (node.equals("news"))
			parseNode(parser, "news", new NewsParser(parser, "item"), "item");
		else if (node.equals("video"))
			parseNode(parser, "video", new VideoParser(parser, "item"), "item");
		else if (node.equals("podcasts"))
			parseNode(parser, "podcasts", new PodcastParser(parser, "item"), "item");
		else if (node.equals("schedule"))
			parseNode(parser, "schedule", new ScheduleParser(parser, "current"), "current");
		else if (node.equals("played"))
			parseNode(parser, "played", new PlayedParser(parser, "hour"), "hour");
		else if (node.equals("konkurs"))
			parseContest(parser);
	}

	// Reads the contest fields until the closing 'konkurs' tag.
	private void parseContest(XmlPullParser parser) {
		Boolean condition = true;

		try {
			parser.getName();

			while (condition)
			{
				// Each pass advances one event. getName() is null for text events, which is why
				// only the end-tag branch guards against null; start tags always carry a name.
				int eventType	= parser.next();
				String nodeName = parser.getName();

				if (eventType == XmlPullParser.END_TAG)
				{
					if (nodeName != null)
					{
						if (nodeName.equals("konkurs"))
							condition = false;
					}
				}
				else if (eventType == XmlPullParser.START_TAG)
				{
					// Only headline, link and img are copied into _contest; any other start tag
					// inside 'konkurs' is passed over.
					if (nodeName.equals("headline"))
						_contest.set_hadline(readText(parser));

					else if (nodeName.equals("link"))
						_contest.set_link(readText(parser));

					else if (nodeName.equals("img"))
						_contest.set_img(readText(parser));
				}
			}
		}
		catch(IOException e) {
			// Errors are only printed and do not reach the caller, so _contest keeps whatever
			// fields were set before the failure.
			e.printStackTrace();
		}
		catch(XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	// News Parser
	class NewsParser extends AbstractParser {

		/**
		 * Item under construction, replaced in beforeParse; nextElement relies on that hook having
		 * run first for the current item.
		 */
		private News _news;
		public NewsParser(XmlPullParser parser, String loop) {
			super(parser, loop);
		}

		@Override
		public void nextElement(String tag) throws IOException, XmlPullParserException {

			if (tag.equals("title"))
				_news.setTitle(readText(_parser));
			else if (tag.equals("id"))
				_news.setId(readText(_parser));
			else if (tag.equals("enclosure")) {
				// The image URL is taken from the enclosure's 'url' attribute rather than element
				// text, so readText is not called for it.
				String imageUrl = _parser.getAttributeValue(null, "url");
				_news.setImageUrl(imageUrl);
			}
			else if (tag.equals("link"))
				_news.setLink(readText(_parser));

		}

		@Override
		public void beforeParse() {
			_news = new News();
		}

		@Override
		public void afterParse() {
			// Items whose id is blank after trimming are dropped; for example, an id of '  ' never
			// reaches _newsList.
			if (!_news.getId().trim().equals(""))
				_newsList.add(_news);
		}
	}

	// Video Parser
	class VideoParser extends AbstractParser {

		private Video _video;
		public VideoParser(XmlPullParser parser, String loop) {
			super(parser, loop);
		}

		@Override
		public void nextElement(String tag) throws IOException, XmlPullParserException {
			if (tag.equals("title"))
				_video.setTitle(readText(_parser));
			else if (tag.equals("enclosure")) {
				String imageUrl = _parser.getAttributeValue(null, "url");
				_video.setImageUrl(imageUrl);
			}
			else if (tag.equals("mp4"))
				_video.setMp4(readText(_parser));
			else if (tag.equals("duration"))
				_video.setStringDuration(readText(_parser));
		}

		@Override
		public void beforeParse() {
			_video = new Video();
		}

		@Override
		public void afterParse() {
			// Videos are stored without any check, unlike news items, which need a non-blank id.
			_videosList.add(_video);
		}
	}

	// Podcast Parser
	class PodcastParser extends AbstractParser {

		private PodcastCategory _podcast;
		public PodcastParser(XmlPullParser parser, String loop) {
			super(parser, loop);
		}

		@Override
		public void nextElement(String tag) throws IOException, XmlPullParserException {
			if (tag.equals("title"))
				_podcast.setTitle(readText(_parser));
			else if (tag.equals("pubDate"))
				_podcast.setDate(readText(_parser));
			else if (tag.equals("mp3"))
				_podcast.setDate(readText(_parser));
			else if (tag.equals("link"))
				_podcast.setFeed(readText(_parser));
			else if (tag.equals("category"))
				_podcast.setCategory(readText(_parser));
			else if (tag.equals("enclosure")) {
				String imageUrl = _parser.getAttributeValue(null, "url");
				_podcast.setImageUrl(imageUrl);
			}
		}

		@Override
		public void beforeParse() {
			_podcast = new PodcastCategory();
		}

		@Override
		public void afterParse() {
			_podcastsList.add(_podcast);
		}
	}

	// Schedule parser
	class ScheduleParser extends AbstractParser {

		public ScheduleParser(XmlPullParser parser, String loop) {
			super(parser, loop);
		}

		@Override
		public void nextElement(String node) throws IOException, XmlPullParserException {

		}

		@Override
		public void beforeParse() {
			// The schedule comes entirely from attributes of the 'current' start tag, so
			// nextElement and afterParse do nothing. Each 'current' element overwrites the single
			// shared _radioSchedule. getAttributeValue returns null for a missing attribute.
			String time = _parser.getAttributeValue(null, "time");
			String name = _parser.getAttributeValue(null, "name");
			String host = _parser.getAttributeValue(null, "prowadzacy");

			_radioSchedule.setTime(time);
			_radioSchedule.setName(name);
			_radioSchedule.setHost(host);
		}

		@Override
		public void afterParse() {

		}

	}

	// Played parser
	class PlayedParser extends AbstractParser {

		private Played _played;
		/**
		 * Counts covers within the current hour and is reset in beforeParse. A cover beyond the
		 * length of the array from getCoversUrl() throws ArrayIndexOutOfBoundsException.
		 */
		private int _index;

		public PlayedParser(XmlPullParser parser, String loop) {
			super(parser, loop);
		}

		@Override
		public void nextElement(String node) throws IOException, XmlPullParserException {
			if (node.equals("cover")) {
				// For example, three cover tags fill slots 0, 1 and 2 and leave _index at 3.
				_played.getCoversUrl()[_index] = readText(_parser);
				_index++;
			}
		}

		@Override
		public void beforeParse() {
			_played = new Played();
			// The hour label comes from the 'name' attribute of the 'hour' start tag.
			String hour = _parser.getAttributeValue(null, "name");
			_played.setHour(hour);
			_index = 0;
		}

		@Override
		public void afterParse() {
			_playedList.add(_played);
		}

	}

	// Getters
	public List<News> getNewsList() {
		// Returns the live list, not a copy, so callers see items the parsers add and any change a
		// caller makes affects this helper.
		return _newsList;
	}

	public void setNewsList(List<News> _newsList) {
		// Replaces the list reference; items parsed afterwards go into the new list.
		this._newsList = _newsList;
	}

	public List<Video> getVideosList() {
		return _videosList;
	}

	public void setVideosList(List<Video> _videosList) {
		this._videosList = _videosList;
	}

	public List<PodcastCategory> getPodcastsList() {
		return _podcastsList;
	}

	public List<Played> getPlayedList() {
		return _playedList;
	}

	public RadioSchedule getRadioSchedule()	{ return _radioSchedule; }
	public Contest get_contest() { return _contest; }
}
