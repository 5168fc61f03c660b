/*
 * Runs when the background image load finishes: it sets the image as the text creative's
 * background if a bitmap arrived, and always signals the flipper's handler.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

class TextBackgroundHandler extends ImageLoadHandler {
	final TextCreativeView creative;
	TextBackgroundHandler(TextCreativeView creative) {
		this.creative = creative;
	}
	@Override
	public void handleMessage(Message msg) {
		if (bitmap != null) {
			creative.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		creative.getAdView().handler.sendEmptyMessage(0);
	}
}
