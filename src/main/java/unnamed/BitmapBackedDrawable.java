/*
 * Wraps a bitmap as a drawable that paints it unscaled at the canvas origin and reports the
 * bitmap's size as both its intrinsic and minimum size. Alpha and color filter requests are
 * ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapBackedDrawable extends Drawable {
	
	private Bitmap bitmap;
	
	public BitmapBackedDrawable() {
	}
	
	public BitmapBackedDrawable(Bitmap bitmap) {
		if (bitmap == null) throw new IllegalArgumentException("bitmap can't be null");
		this.bitmap = bitmap;
	}
	
	/**
	 * True only for an instance made with the no-argument constructor, because the other
	 * constructor rejects null.
	 */
	public boolean isEmpty() {
		return bitmap == null;
	}

	@Override
	public void draw(Canvas c) {
		c.drawBitmap(bitmap, 0f, 0f, null);
	}
	
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public void setAlpha(int alpha) {
	}
	
	@Override
	public void setColorFilter(ColorFilter filter) {
	}
	
	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return bitmap.getHeight();
	}

}
