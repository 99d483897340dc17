/*
 * Builds one PoplistaList from a chart document. The 'poplista' tag's numer and data attributes
 * are stored directly. The 'pozycje' and 'propozycje' sections go to parseNode with inner parsers
 * over 'pozycja' elements, which append entries to the same list in document order. When the
 * 'pozycje' section finishes, afterParseNode appends a separator entry and records its index.
 */
package com.obmebex.selvolix.helpers;

import com.obmebex.selvolix.dataobjects.Poplista;
import com.obmebex.selvolix.dataobjects.PoplistaList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PoplistaXmlHelper extends AbstractXmlHelper {

	// Objects
	private PoplistaList _poplistaList = new PoplistaList();
	
	
	public PoplistaXmlHelper(String url) {
		super(url);
	}

	@Override
	protected void parseSection(XmlPullParser parser, String node) throws XmlPullParserException, IOException {
		
		if (node.equals("poplista")) {
			// Header values are stored as strings; a missing attribute yields null.
			String number = parser.getAttributeValue(null, "numer");
			String date = parser.getAttributeValue(null, "data");
			
			_poplistaList.setNumber(number);
			_poplistaList.setDate(date);
		}
		else if (node.equals("pozycje")) {
			parseNode(parser, "pozycje", new PositionsParser(parser, "pozycja"), "pozycja");
		}
		else if (node.equals("propozycje")) 
			parseNode(parser, "propozycje", new PropositionsParser(parser, "pozycja"), "pozycja");
	}
	
	@Override
	protected void afterParseNode(String node) {
		// The separator is a Poplista flagged with setSeparator(true) and appended after the
		// positions. Its index, found with indexOf after the add, is stored through
		// setSeparatorIndex.
		if (node.equals("pozycje")) {
			Poplista separator = new Poplista();
			separator.setSeparator(true);
			_poplistaList.add(separator);
			int index = _poplistaList.indexOf(separator);
			_poplistaList.setSeparatorIndex(index);
		}
	}
	 
	public PoplistaList getPoplistaList() {
		return _poplistaList;
	}
	
	class PropositionsParser extends AbstractParser {

		private Poplista _poplista;
		
		public PropositionsParser(XmlPullParser parser, String loop) {
			super(parser, loop);
		}

		@Override
		public void nextElement(String node) throws IOException, XmlPullParserException {
			
			if (node.equals("id"))
				_poplista.setId(readText(_parser));
			else if (node.equals("wykonawca"))
				_poplista.setArtist(readText(_parser));
			else if (node.equals("tytul"))
				_poplista.setTitle(readText(_parser));
			else if (node.equals("hook"))
				_poplista.setMediaUrl(readText(_parser));
			else if (node.equals("foto"))
				_poplista.setImageUrl(readText(_parser));
			else if (node.equals("czy_glosowano")) {
				Boolean voted = votedToBoolean(readText(_parser));
				_poplista.setVoted(voted);
			}
		}

		@Override
		public void beforeParse() {
			_poplista = new Poplista();
			// Propositions are flagged with setProposition(true) and get no position number,
			// unlike entries from PositionsParser.
			_poplista.setProposition(true);
		}

		@Override
		public void afterParse() {
			_poplistaList.add(_poplista);
		}
		
		/**
		 * Only 'n' after trimming means not voted; any other text counts as voted. For example, '
		 * n ' gives false and 't' gives true.
		 */
		private Boolean votedToBoolean(String text) {
			Boolean response = true;
			if (text.trim().equals("n"))
				response = false;
			
			return response;
		}
	}
	
	class PositionsParser extends AbstractParser {

		private Poplista _poplista;
		
		public PositionsParser(XmlPullParser parser, String loop) {
			super(parser, loop);
		}

		@Override
		public void nextElement(String node) throws IOException, XmlPullParserException {
			
			if (node.equals("id"))
				_poplista.setId(readText(_parser));
			else if (node.equals("wykonawca"))
				_poplista.setArtist(readText(_parser));
			else if (node.equals("tytul"))
				_poplista.setTitle(readText(_parser));
			else if (node.equals("hook"))
				_poplista.setMediaUrl(readText(_parser));
			else if (node.equals("zmiana"))
				_poplista.setChange(readText(_parser));
			else if (node.equals("foto"))
				_poplista.setImageUrl(readText(_parser));
			else if (node.equals("czy_glosowano")) {
				Boolean voted = votedToBoolean(readText(_parser));
				_poplista.setVoted(voted);
			}
		}

		@Override
		public void beforeParse() {
			_poplista = new Poplista();
			
			// The position number comes from the 'nr' attribute. '7' gives 7, but a missing or
			// non-numeric value makes Integer.parseInt throw NumberFormatException.
			String attribute = _parser.getAttributeValue(null, "nr");
			_poplista.setPosition(Integer.parseInt(attribute));
		}

		@Override
		public void afterParse() {
			_poplistaList.add(_poplista);
		}
		
		/**
		 * Same rule as in PropositionsParser: only a trimmed 'n' yields false.
		 */
		private Boolean votedToBoolean(String text) {
			Boolean response = true;
			if (text.trim().equals("n"))
				response = false;
			
			return response;
		}
	}
	

}
