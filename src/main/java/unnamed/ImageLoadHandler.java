/*
 * Carries the decoded bitmap in a field that ImageLoader sets before it signals the handler.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

/** Receives a creative's image from ImageLoader: bitmap is set (null on failure), then message 0. */
class ImageLoadHandler extends Handler {
	Bitmap bitmap;
}
