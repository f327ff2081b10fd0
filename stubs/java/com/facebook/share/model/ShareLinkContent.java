/* Stand-in for the Facebook SDK's link share content (see com.facebook.FacebookSdk). */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
	private final Builder b;

	private ShareLinkContent(Builder b) { this.b = b; }

	/**
	 * Only the content URL can be read back here; the SDK also exposes title, description and
	 * image.
	 */
	public Uri getContentUrl() { return b.contentUrl; }

	public static class Builder {
		String title, description, ref;
		Uri contentUrl, imageUrl;

		public Builder setContentTitle(String v) { title = v; return this; }
		public Builder setContentDescription(String v) { description = v; return this; }
		public Builder setContentUrl(Uri v) { contentUrl = v; return this; }
		public Builder setRef(String v) { ref = v; return this; }
		public Builder setImageUrl(Uri v) { imageUrl = v; return this; }
		public ShareLinkContent build() { return new ShareLinkContent(this); }
	}
}
