package com.obmebex.selvolix.helpers;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads an XML feed and hands every element to parseSection. Names are read without their
 * namespace prefix (itunes:duration is "duration").
 */
public abstract class AbstractXmlHelper {

    private final String _url;

    public AbstractXmlHelper(String url) {
        _url = url;
    }

    public String getUrl() {
        return _url;
    }

    /** Downloads the feed and parses it; a failed download or broken XML throws. */
    public void downloadAndParse() throws IOException, XmlPullParserException {
        InputStream in = HttpHelper.open(_url);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG)
                    parseSection(parser, parser.getName());
                eventType = parser.next();
            }
        } finally {
            in.close();
        }
    }

    protected abstract void parseSection(XmlPullParser parser, String node) throws XmlPullParserException, IOException;

    /**
     * Runs the parser on each loop element until the section's end tag, then afterParseNode.
     */
    protected void parseNode(XmlPullParser parser, String section, AbstractParser nodeParser, String loop)
            throws XmlPullParserException, IOException {
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT)
                break;
            if (eventType == XmlPullParser.END_TAG && section.equals(parser.getName()))
                break;
            if (eventType == XmlPullParser.START_TAG && loop.equals(parser.getName()))
                nodeParser.parse();
        }
        afterParseNode(section);
    }

    /** Called when a section parsed by parseNode ends. */
    protected void afterParseNode(String section) {
    }

    /** The element's text; the parser is left on its end tag. */
    protected String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
