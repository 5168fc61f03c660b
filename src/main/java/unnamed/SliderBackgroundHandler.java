/*
 * Runs when the background image load finishes: it sets the image as the slider creative's
 * background if a bitmap arrived, and always signals the flipper's handler.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

class SliderBackgroundHandler extends ImageLoadHandler {
	final SliderCreativeView creative;
	SliderBackgroundHandler(SliderCreativeView creative) {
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
