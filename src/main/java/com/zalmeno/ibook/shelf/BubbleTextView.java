/*
 * TextView that paints a rounded, colored bubble behind its first line of text. init takes the
 * view's background drawable away from TextView so that draw() paints it by hand. setFrame marks
 * size changes, so draw() resizes the drawable only when needed. verifyDrawable and
 * drawableStateChanged keep the detached drawable able to animate and track pressed or focused
 * states.
 */
package com.zalmeno.ibook.shelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalmeno.ibook.R;

public class BubbleTextView extends TextView {

	public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BubbleTextView(Context context) {
		super(context);
		init();
	}

	/**
	 * Clearing the background keeps super.draw from painting it a second time; the callback lets
	 * the drawable still invalidate this view.
	 */
	private void init() {
		setFocusable(false);
		background = getBackground();
		setBackgroundDrawable(null);
		if (background != null) {
			background.setCallback(this);
		}
		bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bubblePaint.setColor(getContext().getResources().getColor(
				R.color.bubble_color));
		// Values are in pixels, passed straight to the canvas.
		cornerRadius = 21;
		paddingHorizontal = 15;
		paddingVertical = 7.5f;
	}

	@Override
	protected boolean setFrame(final int l, final int t, final int r,
			final int b) {
		// Flags a change only when some edge actually moved.
		if (getLeft() != l || getRight() != r || getTop() != t
				|| getBottom() != b) {
			boundsChanged = true;
		}
		return super.setFrame(l, t, r, b);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == background || super.verifyDrawable(who);
	}

	@Override
	protected void drawableStateChanged() {
		final Drawable background = this.background;
		if (background != null && background.isStateful()) {
			background.setState(getDrawableState());
		}
		super.drawableStateChanged();
	}

	@Override
	public void draw(Canvas canvas) {
		final Drawable background = this.background;
		if (background != null) {
			final int scrollX = getScrollX();
			final int scrollY = getScrollY();

			if (boundsChanged) {
				background.setBounds(0, 0, getWidth(), getHeight());
				boundsChanged = false;
			}

			// Translating by the scroll offset keeps the background fixed in the view while text
			// scrolls; the second translate restores the canvas.
			if ((scrollX | scrollY) == 0) {
				background.draw(canvas);
			} else {
				canvas.translate(scrollX, scrollY);
				background.draw(canvas);
				canvas.translate(-scrollX, -scrollY);
			}
		}
		Layout layout = getLayout();
		RectF rect = this.textBounds;
		int leftPadding = this.getCompoundPaddingLeft();
		int topPadding = this.getExtendedPaddingTop();
		rect.set(leftPadding + layout.getLineLeft(0) - paddingHorizontal,
				topPadding + layout.getLineTop(0) - paddingVertical,
				Math.min(
						leftPadding + layout.getLineRight(0),
						getScrollX() + getWidth() - this.getCompoundPaddingRight())
						+ paddingHorizontal, topPadding
						+ layout.getLineBottom(0) + paddingVertical);
		// Painted before super.draw so the text lands on top of the bubble.
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bubblePaint);
		super.draw(canvas);
	}

	private Drawable background;
	private float paddingVertical;
	private float paddingHorizontal;
	private float cornerRadius;
	private Paint bubblePaint;
	/**
	 * Reused on every draw instead of allocating a new rectangle.
	 */
	private final RectF textBounds = new RectF();
	private boolean boundsChanged;
}
