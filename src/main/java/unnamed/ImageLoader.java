/*
 * Opens the URL, decodes the stream into the handler's bitmap field, and sends message 0
 * afterwards whether or not that worked.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/** Downloads a creative's image on its own thread and hands it to the handler, failed or not. */
class ImageLoader implements Runnable {
	final String url;
	final ImageLoadHandler handler;

	ImageLoader(String url, ImageLoadHandler handler) {
		this.url = url;
		this.handler = handler;
	}

	public void run() {
		// Any failure is logged and swallowed, leaving bitmap untouched, so the handler still gets
		// its message.
		try {
			InputStream in = new URL(url).openStream();
			try {
				handler.bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w("mobclix-creative", "image " + url + ": " + e);
		}
		// Sent on every path, so the receiver must check bitmap for null.
		handler.sendEmptyMessage(0);
	}
}
