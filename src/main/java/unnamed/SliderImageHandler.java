/*
 * Sizes the slider ImageView from the loaded bitmap's width and height, passed through dpToPx,
 * then sets the bitmap with FIT_CENTER. The flipper's handler is signalled whether or not a bitmap
 * arrived.
 */
package unnamed;

import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class SliderImageHandler extends ImageLoadHandler {
	final SliderCreativeView creative;
	SliderImageHandler(SliderCreativeView creative) {
		this.creative = creative;
	}
	@Override
	public void handleMessage(Message msg) {
		if (bitmap != null) {
			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();
			int imageWidthPx = creative.flipper.dpToPx(imageWidth);
			int imageHeightPx = creative.flipper.dpToPx(imageHeight);
			
			creative.sliderView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidthPx, imageHeightPx));
			creative.sliderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			creative.sliderView.setImageBitmap(bitmap);
		}
		creative.getAdView().handler.sendEmptyMessage(0);
	}
}
