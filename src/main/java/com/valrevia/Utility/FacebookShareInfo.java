/*
 * Keeps one shared set of the four share strings, created on the first getInstance() call. Setters
 * fill it, and toString() joins the fields into a single string.
 */
package com.valrevia.Utility;

/** The share the platform site gives for the game. */
public class FacebookShareInfo {
	private static FacebookShareInfo _facebookShareInfo = null;

	public static FacebookShareInfo getInstance() {
		if (_facebookShareInfo == null) {
			_facebookShareInfo = new FacebookShareInfo();
		}
		return _facebookShareInfo;
	}

	private String ContentTitle = "", ContentDescription = "", ContentUrl = "", ImageUrl = "";

	public void setContentTitle(String v) { ContentTitle = v; }
	public String getContentTitle() { return ContentTitle; }
	public void setContentDescription(String v) { ContentDescription = v; }
	public String getContentDescription() { return ContentDescription; }
	public void setContentUrl(String v) { ContentUrl = v; }
	public String getContentUrl() { return ContentUrl; }
	public void setImageUrl(String v) { ImageUrl = v; }
	public String getImageUrl() { return ImageUrl; }

	@Override
	public String toString() {
		// Joins title, description, url and image in that order with '|' and no escaping, so a '|'
		// inside a field makes the parts ambiguous; with every field empty the result is "|||".
		return ContentTitle + "|" + ContentDescription + "|" + ContentUrl + "|" + ImageUrl;
	}
}
