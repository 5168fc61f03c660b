/*
 * Runs when an image load finishes: it sets the bitmap on the creative's ImageView if one arrived
 * and signals the flipper's handler in either case.
 */
package unnamed;

import android.os.Message;

class ImageCreativeHandler extends ImageLoadHandler {
	final ImageCreativeView creative;
	ImageCreativeHandler(ImageCreativeView creative) {
		this.creative = creative;
	}
	@Override
	public void handleMessage(Message msg) {
		if (bitmap != null) {
			creative.imageView.setImageBitmap(bitmap);
		}
		creative.getAdView().handler.sendEmptyMessage(0);
	}
}
