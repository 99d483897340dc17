package com.obmebex.selvolix.helpers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses one loop element: beforeParse (the element's attributes), nextElement for each child
 * element, afterParse at its end tag.
 */
public abstract class AbstractParser {

    protected XmlPullParser _parser;
    private final String _loop;

    public AbstractParser(XmlPullParser parser, String loop) {
        _parser = parser;
        _loop = loop;
    }

    public abstract void nextElement(String tag) throws IOException, XmlPullParserException;

    public abstract void beforeParse();

    public abstract void afterParse();

    /** Called with the parser on the loop element's start tag. */
    public void parse() throws IOException, XmlPullParserException {
        beforeParse();
        while (true) {
            int eventType = _parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT)
                break;
            if (eventType == XmlPullParser.END_TAG && _loop.equals(_parser.getName()))
                break;
            if (eventType == XmlPullParser.START_TAG)
                nextElement(_parser.getName());
        }
        afterParse();
    }
}
