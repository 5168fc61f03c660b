/*
 * Types a SoftReferenceCache for cover drawables: put stores a BitmapBackedDrawable by URL, and
 * get casts whatever the cache returns for that URL back to that type.
 */
package unnamed;

import android.content.Context;

/**
 * In-memory cache of loaded cover images, keyed by their URL. Image tasks fill it from pool
 * threads; the collector may drop entries when memory runs low.
 */
public class ImageCache {
	private final SoftReferenceCache cache = new SoftReferenceCache();

	public ImageCache(Context context) {
	}

	public BitmapBackedDrawable get(String url) {
		return (BitmapBackedDrawable) cache.get(url);
	}

	public void put(String url, BitmapBackedDrawable image) {
		cache.put(url, image);
	}

	public void clear() {
		cache.clear();
	}
}
