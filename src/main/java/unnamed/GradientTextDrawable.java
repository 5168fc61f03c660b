/*
 * Draws a centered icon with a bold label beneath it, filled by a vertical gray gradient,
 * optionally over a highlight frame. Layout depends on the static viewWidth, which is shared by
 * every instance and must be set before draw. All sizes scale by the display density read at
 * construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import com.zalmeno.ibook.R;

public class GradientTextDrawable extends Drawable {
	public static int viewWidth;
	public static int viewHeight;
	Context context;
	private String text;
	private Bitmap icon;
	private Shader gradient;
	private boolean lightGradient;
	private float density = 1.0f;
	private Drawable frame;

	public GradientTextDrawable(Context context, String text, Bitmap icon,
			boolean lightGradient) {
		this.lightGradient = lightGradient;
		this.context = context;
		this.text = text;
		this.icon = icon;
		createGradient();
		this.frame =
				context.getResources().getDrawable(R.drawable.highlighted_cap);
		this.density = context.getResources().getDisplayMetrics().density;
	}

	private void createGradient() {
		// The gradient spans 10 px and mirrors, so its colors repeat every 10 px down the text.
		// Light mode fades white to light gray; otherwise it fades light to dark gray.
		if (lightGradient) {
			this.gradient =
					new LinearGradient(0, 0, 0, 10, new int[] {
							Color.WHITE, Color.LTGRAY }, null,
							Shader.TileMode.MIRROR);
		} else {
			this.gradient =
					new LinearGradient(0, 0, 0, 10, new int[] {
							Color.LTGRAY, Color.DKGRAY }, null,
							Shader.TileMode.MIRROR);
		}
	}

	public void draw(Canvas canvas) {
		int bmpW = icon.getWidth();
		int bmpH = icon.getHeight();
		// Centers the icon horizontally, e.g. viewWidth 120 and a 48 px icon give left 36.
		int left = (viewWidth - bmpW) / 2;
		canvas.drawColor(Color.TRANSPARENT);
		Paint p = new Paint();
		if (lightGradient) {
			// The frame is inset 2 px on each side and reaches 49 dp minus 2 px, e.g. 96 at
			// density 2.
			frame.setBounds(2, 2, viewWidth - 2, (int) (49 * density - 2));
			frame.draw(canvas);
		}
		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(density * 12);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setFakeBoldText(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setShader(gradient);
		p.setAntiAlias(true);
		// The baseline sits below the icon, which is drawn 2 px from the top: a 48 px icon at
		// density 2 gives 48 + 2 + 24 + 1 = 75.
		canvas.drawText(text, viewWidth / 2, bmpH + 2 + density * 12 + 1, p);
		canvas.drawBitmap(icon, left, 2, p);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
