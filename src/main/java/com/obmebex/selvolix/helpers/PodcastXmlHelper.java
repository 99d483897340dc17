/*
 * Builds a list of Podcast objects from an item feed. Each 'item' section is parsed at once by an
 * inner parser: beforeParse creates a Podcast, nextElement copies title, duration, date and the
 * audio enclosure URL, and afterParse formats the podcast and appends it. The result is read
 * through getPodcastList.
 */
package com.obmebex.selvolix.helpers;

import com.obmebex.selvolix.dataobjects.Podcast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PodcastXmlHelper extends AbstractXmlHelper {

	// Objects
	private List<Podcast>	_podcastList = new ArrayList<Podcast>();

	public PodcastXmlHelper(String url) {
		super(url);
	}

	@Override
	protected void parseSection(XmlPullParser parser, String node)
			throws XmlPullParserException, IOException {

		if (node.equals("item"))
			new PodcastItemParser(parser, "item").parse();
	}

	class PodcastItemParser extends AbstractParser {

		// Objects
		private Podcast _podcast;

		public PodcastItemParser(XmlPullParser parser, String loop) {
			super(parser, loop);
		}

		@Override
		public void beforeParse() {
			_podcast = new Podcast();
		}

		@Override
		public void nextElement(String node) throws IOException, XmlPullParserException {

			if (node.equals("title"))
				_podcast.setTitle(readText(_parser).trim());
			else if (node.equals("duration"))
				_podcast.setXmlDuration(readText(_parser));
			else if (node.equals("content")) {

			}
			else if (node.equals("enclosure")) {

				// Only an enclosure whose type contains 'audio' sets the media URL. If the type
				// attribute is missing, getAttributeValue returns null and contains throws
				// NullPointerException.
				if (_parser.getAttributeValue(null, "type").contains("audio")) {
					String mediaUrl = _parser.getAttributeValue(null, "url");
					_podcast.setMediaUrl(mediaUrl);
				}
			}
			else if (node.equals("pubDate"))
				_podcast.setDate(readText(_parser));
		}

		@Override
		public void afterParse() {
			// formatPodcastData runs once all of the item's fields are set and before the podcast
			// is stored.
			_podcast.formatPodcastData();
			_podcastList.add(_podcast);
		}

	}

	public List<Podcast> getPodcastList() {
		return _podcastList;
	}
}
