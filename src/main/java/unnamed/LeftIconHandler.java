/*
 * Runs when the left icon load finishes: it sets the bitmap on leftIconView if one arrived and
 * signals the flipper's handler in either case.
 */
package unnamed;

import android.os.Message;

class LeftIconHandler extends ImageLoadHandler {
	final TextCreativeView creative;
	LeftIconHandler(TextCreativeView creative) {
		this.creative = creative;
	}
	@Override
	public void handleMessage(Message msg) {
		if (bitmap != null) {
			creative.leftIconView.setImageBitmap(bitmap);
		}
		creative.getAdView().handler.sendEmptyMessage(0);
	}
}
