/*
 * Reads the MP3 and AAC stream addresses from a stations document. The 'stations' section is
 * parsed over 'station' elements, and each station's beforeParse copies its stream_mp3 and
 * stream_aac attributes into the outer fields. After parsing, getMp3 and getAac hold the values
 * written last.
 */
package com.obmebex.selvolix.helpers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayerXmlHelper extends AbstractXmlHelper {
	
	/**
	 * Empty until parsing; a station without the attribute sets the field to null, because
	 * getAttributeValue returns null when an attribute is missing.
	 */
	private String _mp3 = "";
	private String _aac = "";
	
	public PlayerXmlHelper(String url) {
		super(url);
	}

	@Override
	protected void parseSection(XmlPullParser parser, String node) throws XmlPullParserException, IOException {
		
		if (node.equals("stations"))
			parseNode(parser, "stations", new PlayerParser(parser, "station"), "station");
	}
	
	public String getMp3() {
		return _mp3;
	}
	
	public String getAac() {
		return _aac;
	}
	
	class PlayerParser extends AbstractParser {

		public PlayerParser(XmlPullParser parser, String loop) {
			super(parser, loop);
		}

		@Override
		public void nextElement(String node) throws IOException,	XmlPullParserException {
			// Here we don't iterate on elements in the loop
		}

		@Override
		public void beforeParse() {
			_mp3 = _parser.getAttributeValue(null, "stream_mp3");
			_aac = _parser.getAttributeValue(null, "stream_aac");
		}

		@Override
		public void afterParse() {
			// Nothing
		}
	}

}
