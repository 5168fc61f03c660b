/*
 * Runs when the right icon load finishes: it sets the bitmap on rightIconView if one arrived and
 * signals the flipper's handler in either case.
 */
package unnamed;

import android.os.Message;

class RightIconHandler extends ImageLoadHandler {
	final TextCreativeView creative;
	RightIconHandler(TextCreativeView creative) {
		this.creative = creative;
	}
	@Override
	public void handleMessage(Message msg) {
		if (bitmap != null) {
			creative.rightIconView.setImageBitmap(bitmap);
		}
		creative.getAdView().handler.sendEmptyMessage(0);
	}
}
