/*
 * Turns a JSON string with a 'songs' array into PlayedItem objects. parse() must run before
 * getPlayedList(), which otherwise returns the empty list created in the constructor.
 */
package com.obmebex.selvolix.helpers;

import com.obmebex.selvolix.dataobjects.PlayedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayedItemsJsonHelper{
	
	private String _json = null;
	private List<PlayedItem> _items = null;
	
	public PlayedItemsJsonHelper(String json) {
		_json = json;
		_items = new ArrayList<PlayedItem>();
	}
	
	public void parse() {

		try {
			JSONObject jObject = new JSONObject(_json);
			JSONArray jArray = jObject.getJSONArray("songs");
			for(int i=0; i<jArray.length(); i++) {
				PlayedItem item = new PlayedItem();
				JSONObject jItem = jArray.getJSONObject(i);
				item.setTitle(jItem.getString("tyt"));
				item.setAuthor(jItem.getString("wyk"));
				// Cover and media URLs are built by UrlsHelper from the raw 'idp' and 'mp3'
				// values.
				item.setImageUrl(UrlsHelper.coverUrl(jItem.getString("idp")));
				item.setMediaUrl(UrlsHelper.hookUrl(jItem.getString("mp3")));
				item.setTime(extractTime(jItem.getString("tim")));
				_items.add(item);
			}
		} catch (JSONException e) {
			// A missing key or malformed JSON stops the loop; items added before the failure stay
			// in the list.
			e.printStackTrace();
		}
	}
	
	public List<PlayedItem> getPlayedList() {
		return _items;
	}
	
	private String extractTime(String time) {
		// Keeps the five characters after the first space: 'abc 12:34:56' gives separator 3 and
		// substring(4, 9) = '12:34'. With no space, indexOf is -1 and the first five characters
		// are returned.
		int seperator = time.indexOf(' ');
		return time.substring(seperator + 1, seperator + 6);
	}
	
}
