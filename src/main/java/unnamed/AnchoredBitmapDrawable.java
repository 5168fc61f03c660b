/*
 * Draws a resource bitmap with SCREEN blending, and only while the anchor's window has focus.
 * setBounds ignores the requested size and uses the bitmap's own size, shifts the rectangle to sit
 * over the anchor's first child, then copies the result onto an optional attached drawable. The
 * bitmap is decoded once in the constructor, and its size drives every bounds calculation.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class AnchoredBitmapDrawable extends Drawable {
	
	private final Bitmap bitmap;
	private final Paint paint;
	private final ViewGroup anchor;
	private boolean centered;
	private Drawable attachedDrawable;
	/**
	 * Set only while the attached drawable's bounds are being copied. A setBounds call that
	 * reaches this object again during that copy returns at once instead of recursing.
	 */
	private boolean updatingBounds;
	
	public AnchoredBitmapDrawable(Context context, ViewGroup anchor, int drawableId) {
		this.anchor = anchor;
		final Resources r = context.getResources();
		bitmap = BitmapFactory.decodeResource(r, drawableId);
		paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Nothing is painted while the anchor's window lacks focus. Only the top-left of the
		// bounds is used, so the bitmap always draws at its native size.
		if (anchor.hasWindowFocus()) {
			final Rect bounds = getBounds();
			canvas.save();
			canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
			canvas.restore();
		}
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		if (updatingBounds) return;
		int l, t, r, b;
		if (centered) {
			l = left;
			t = top;
			r = l + getIntrinsicWidth();
			b = t + getIntrinsicHeight();
		} else {
			// Center the bitmap horizontally over the anchor's first child
			final int w = getIntrinsicWidth();
			final int h = getIntrinsicHeight();
			final View firstChild = anchor.getChildAt(0);
			if (firstChild != null) {
				// Example: a 100px bitmap over a 60px child gives delta 20, so left 10 becomes
				// -10. The int cast truncates toward zero, so a half-pixel delta is dropped.
				final float delta = (w - firstChild.getWidth())/2f;
				l = (int) (left - delta);
			} else {
				l = left;
			}
			// Top is kept as given, and right and bottom are replaced with the bitmap's width and
			// height.
			t = top;
			r = l + w;
			b = t + h;
		}
		super.setBounds(l, t, r, b);
		final Drawable attachedDrawable = this.attachedDrawable;
		if (attachedDrawable != null) {
			updatingBounds = true;
			attachedDrawable.setBounds(l, t, r, b);
			updatingBounds = false;
		}
	}
	
	public void setAttachedDrawable(Drawable drawable) {
		attachedDrawable = drawable;
	}
	
	@Override
	protected boolean onStateChange(int[] state) {
		invalidateSelf();
		return super.onStateChange(state);
	}
	
	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
	
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

}
