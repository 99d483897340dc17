/*
 * Fills in the detail fields of one existing News object from an item document. Each 'item'
 * section is parsed at once with an inner parser that writes the date, description and content
 * straight into the News given to the constructor. It then marks that News loaded, so the caller's
 * own reference sees the result.
 */
package com.obmebex.selvolix.helpers;

import com.obmebex.selvolix.dataobjects.News;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsXmlHelper extends AbstractXmlHelper {

	private News _news;

	public NewsXmlHelper(String url, News news) {
		super(url);
		_news = news;
	}

	@Override
	protected void parseSection(XmlPullParser parser, String node)
			throws XmlPullParserException, IOException {

		if (node.equals("item"))
			new NewsItemParser(parser, "item").parse();
	}

	class NewsItemParser extends AbstractParser {

		public NewsItemParser(XmlPullParser parser, String loop) {
			super(parser, loop);
		}

		@Override
		public void nextElement(String node) throws IOException, XmlPullParserException {
			if (node.equals("pubDate"))
				_news.setDate(readText(_parser));
			else if (node.equals("description"))
				_news.setDescription(readText(_parser));
			else if (node.equals("content"))
				_news.setContent(readText(_parser));
		}

		@Override
		public void beforeParse() {

		}

		@Override
		public void afterParse() {
			_news.setLoaded(true);
		}

	}
}
