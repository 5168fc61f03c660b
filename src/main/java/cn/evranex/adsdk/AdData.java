/*
 * Holds one fetched ad: its text, link, image URL and refresh interval, plus the bitmap that
 * prepare loads. It is filled by AdFetcher and then prepared on the fetch thread before any view
 * shows it.
 */
package cn.evranex.adsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** One ad fetched from the ad network. */
public class AdData {
	final String text;
	final String link;
	private final String imageUrl;
	private final int refreshInterval;
	Bitmap image;

	AdData(String text, String link, String imageUrl, int refreshInterval) {
		this.text = text;
		this.link = link;
		this.imageUrl = imageUrl;
		this.refreshInterval = refreshInterval;
	}

	/** @return the refresh interval in ms the server asks for (&gt; 0), -1 for the default, else 0 */
	public int getRefreshInterval() {
		return refreshInterval;
	}

	/** Loads the ad's image; runs on the fetch thread. */
	void prepare() {
		// With an empty image URL nothing is downloaded and image stays null.
		if (imageUrl.length() > 0) {
			// Reuses the fetcher's GET, so a non-200 answer, a timeout or any I/O error gives null
			// bytes and no image.
			byte[] bytes = AdFetcher.download(imageUrl);
			if (bytes != null)
				image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
	}
}
