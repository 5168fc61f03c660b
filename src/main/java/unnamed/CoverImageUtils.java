/*
 * Loads book cover images from each book's folder under the store's base directory, decodes them
 * down-sampled to the screen size, and keeps the small versions in a process-wide soft-reference
 * cache under caller-supplied keys. loadCover is the cached path: on a miss it reads cover_s.png
 * through loadCoverFile and decodeSampledBitmap, and caches either the new drawable or a shared
 * placeholder. decorateCover scales a decoded bitmap into a padded bitmap via scaleBitmap and
 * drawScaled, which paint a shadowed rectangle under it, then draws spine shading with the paints
 * built once in the static block. The other helpers save PNGs, parse hex colors and tint images.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zalmeno.ibook.BookApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class CoverImageUtils {

	private static final Paint 	leftFadePaint 	= new Paint();
	private static final Paint 	rightFadePaint 	= new Paint();
	private static final Paint 	edgePaint 		= new Paint();
	private static final Paint 	shadowPaint 	= new Paint();
	/**
	 * Used for the cover pixels themselves in drawScaled, so scaled covers are filtered rather
	 * than sampled blocky.
	 */
	private static final Paint 	bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * Holds values through SoftReference, so the garbage collector may drop covers under memory
	 * pressure and loadCover then decodes them again.
	 */
	private static final SoftReferenceCache coverCache = new SoftReferenceCache();

	/**
	 * A single reusable Matrix handed out by scaleBitmap; a caller takes it and empties the slot
	 * under a lock, so two concurrent callers never scale with the same instance.
	 */
	private static volatile Matrix matrixCache;

	/**
	 * One shared instance cached for every book whose small cover could not be loaded, so a
	 * missing file is not probed again until the entry is removed or collected.
	 */
	private static final BitmapBackedDrawable placeholder = new BitmapBackedDrawable();

	// Spine shading gradients and the drop shadow drawn around covers
	static 
	{
		leftFadePaint.setShader(new LinearGradient(0.0F, 0.0F, 4F, 0.0F, 0x7f000000, 0, android.graphics.Shader.TileMode.CLAMP));
		rightFadePaint.setShader(new LinearGradient(0.0F, 0.0F, 4F, 0.0F, 0, 0x4f000000, android.graphics.Shader.TileMode.CLAMP));
		// Darkens a band from x=5 to x=13, strongest in the middle, drawn just inside the left
		// fade in decorateCover.
		edgePaint.setShader(new LinearGradient(5F, 0.0F, 13F, 0.0F, new int[] { 0, 0x26000000, 0 }, new float[] {
				0.0F, 0.5F, 1.0F }, android.graphics.Shader.TileMode.CLAMP));
		// The shadow radius of 6 stays inside the 6-pixel offset that decorateCover's 12-pixel
		// padding leaves on the top and left.
		shadowPaint.setShadowLayer(6F, 0.0F, 0.0F, 0x99000000);
		shadowPaint.setAntiAlias(true);
		shadowPaint.setFilterBitmap(true);
		shadowPaint.setColor(0xff000000);
		shadowPaint.setStyle(android.graphics.Paint.Style.FILL);
	}

	public static void clearCache() {
		CoverImageUtils.coverCache.clear();
	}

	public static void removeCover(String cacheKey) {
		CoverImageUtils.coverCache.remove(cacheKey);
	}

	public static BitmapBackedDrawable getCachedCover(String cacheKey) {
		return (BitmapBackedDrawable) coverCache.get(cacheKey);
	}

	public static BitmapBackedDrawable loadCover(String cacheKey, BookApp app, Book b, BitmapBackedDrawable defaultImage)
	{
		// A null here means either no entry or an entry whose soft reference was cleared; both
		// take the loading path.
		BitmapBackedDrawable retval = (BitmapBackedDrawable) coverCache.get(cacheKey);
		if (retval == null) {
			Bitmap smallCover = CoverImageUtils.loadSmallCover(app, b);
			if (smallCover != null) {
				retval = new BitmapBackedDrawable(smallCover);
			} else {
				retval = CoverImageUtils.placeholder;

			}
			CoverImageUtils.coverCache.put(cacheKey, retval);
		}

		// The cache keeps an empty drawable as is; only the returned value is swapped for
		// defaultImage, so each caller may supply its own fallback.
		return (retval.isEmpty() ? defaultImage : retval);
	}

	private static Bitmap loadSmallCover(BookApp app, Book b) {
		return loadCoverFile(app, b, "cover_s.png");
	}

	public static Bitmap getCoverBitmap(BookApp app, Book b) {
		return loadCoverFile(app, b, "cover.png");
	}
	
	private static Bitmap loadCoverFile(BookApp app, Book b, String filename) {
		Bitmap retval = null;
		// Covers live in a folder named by the book's entry id; a missing folder or file yields
		// null without touching the display.
		final File dir = new File(app.getStore().getBaseDir(), b.getEntryId());
		if (dir.exists() && dir.isDirectory()) { 
			final File imgFile =  new File(dir, filename);

			WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// The screen size becomes the requested size, so even the small cover is decoded at up
			// to roughly screen resolution.
			int winWidth = display.getWidth();
			int winHeight = display.getHeight();

			if ( imgFile.exists() ) { 
				retval = decodeSampledBitmap(imgFile, winWidth, winHeight);
			}
		}

		return retval;
	}

	public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight)
	{	
		BitmapFactory.Options options = null;
		FileInputStream in = null;
		Bitmap bitmap = null;

		if ( file.exists() ) {

			try {
				options = new BitmapFactory.Options();
				// First pass reads only width and height into options; the stream is then spent,
				// so a fresh one is opened for the real decode.
				options.inJustDecodeBounds = true;
				in = new FileInputStream(file);
				BitmapFactory.decodeStream(in, null, options);
				StreamReader.closeQuietly(in);

				// The shorter requested side is the minimum side length and the requested area the
				// pixel budget; a 1080x1920 request gives 1080 and 2073600.
				options.inSampleSize = calculateSampleSize(options, Math.min(reqWidth, reqHeight), reqWidth * reqHeight);
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				in = new FileInputStream(file);

				// Returns null if the data is not a decodable image; a file that vanished between
				// the two opens gives null through the empty catch.
				bitmap = BitmapFactory.decodeStream(in, null, options);

			} catch (FileNotFoundException e) {
				
			} finally {
				StreamReader.closeQuietly(in);
			}			
		}

		return bitmap;
	}

	public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	{

		int initialSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		// Up to 8 the size is raised to the next power of two (3 becomes 4, 5 becomes 8); above 8
		// it is rounded up to a multiple of 8 (10 becomes 16).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = ((initialSize + 7) / 8) * 8;
		}
		
		return roundedSize;
	}

	private static int computeRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	{
		double w = options.outWidth;
		double h = options.outHeight;
		// Smallest factor that keeps the decoded area within the pixel budget, and largest factor
		// that keeps both sides at least minSideLength; -1 disables either limit.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),	
				Math.floor(h / minSideLength));

		// When the two limits conflict the pixel budget wins. A 2000x3000 image against 1080 and
		// 2073600 gives lowerBound ceil(sqrt(2.89)) = 2 and upperBound min(1, 2) = 1, so 2 is
		// returned.
		if (upperBound < lowerBound) {
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}


	public static Bitmap decorateCover(Bitmap bitmap, int w, int h) {
		int bitmapW = bitmap.getWidth();
		int bitmapH = bitmap.getHeight();
		// Fits inside w by h keeping aspect ratio: a 200x300 bitmap into 100x100 gives scale
		// 0.333, rw 66, rh 100.
		float scale = Math.min((float) w / bitmapW, (float) h / bitmapH);

		int rw = (int) (bitmapW * scale);
		int rh = (int) (bitmapH * scale);
		// With 12 padding and bigger set, the result is 78x106 in that example: 6 pixels left and
		// top, 6 right, none below the cover.
		Bitmap result = scaleBitmap(bitmap, rw, rh, 12F, true, shadowPaint);
		Canvas canvas = new Canvas(result);
		// Moves to the cover's top-left corner, matching the half-padding offset drawScaled used.
		canvas.translate(6F, 6F);
		canvas.drawRect(0.0F, 0.0F, 4F, rh, leftFadePaint);
		canvas.drawRect(5F, 0.0F, 13F, rh, edgePaint);
		// Shifts to the cover's last 4 pixels so the right fade covers its right edge.
		canvas.translate(rw - 4, 0.0F);
		canvas.drawRect(0.0F, 0.0F, 4F, rh, rightFadePaint);
		return result;
	}

	private static Bitmap scaleBitmap(Bitmap bitmap, int w, int h, float paddingPixels, boolean bigger, Paint paint) {
		Matrix matrix;

		synchronized (Bitmap.class) {
			matrix = matrixCache;
			matrixCache = null;
		}
		if (matrix == null) {
			matrix = new Matrix();
		}

		int originW = bitmap.getWidth();
		int originH = bitmap.getHeight();

		// Separate x and y factors come from the rounded target size, so the aspect ratio can
		// differ slightly from the one decorateCover computed.
		matrix.setScale((float) w / originW, (float) h / originH);
		Bitmap result = drawScaled(bitmap, 0, 0, originW, originH, matrix, paddingPixels, bigger, paint);
		synchronized (Bitmap.class) {
			matrixCache = matrix;
		}

		return result;
	}

	private static Bitmap drawScaled(Bitmap bitmap, int srcx, int srcy, int w, int h, Matrix matrix, 
			float paddingPixels, boolean bigger, Paint paint) {
		boolean transformable = matrix != null && !matrix.isIdentity();
		Canvas canvas = new Canvas();
		// Leaves half the padding as margin on the top and left for the shadow.
		canvas.translate(paddingPixels / 2F, paddingPixels / 2F);

		Rect srcRect = new Rect(srcx, srcy, srcx + w, srcy + h);
		RectF dstRect = new RectF(0.0F, 0.0F, w, h);
		Bitmap result;

		if (transformable) {
			RectF transformed = new RectF();
			matrix.mapRect(transformed, dstRect);
			// Width gets the full padding; height gets only half when bigger is set, which leaves
			// no margin below the image.
			result = Bitmap.createBitmap(Math.round(transformed.width()) + (int) (paddingPixels),
					Math.round(transformed.height()) + (int) (bigger ? (paddingPixels / 2F) : paddingPixels),
					android.graphics.Bitmap.Config.ARGB_8888);
			// For a pure scale from the origin the mapped rectangle starts at zero, so this shift
			// is zero; it keeps other matrices' output inside the bitmap.
			canvas.translate(-transformed.left, -transformed.top);
			canvas.concat(matrix);
		} else {
			result = Bitmap.createBitmap((int) (paddingPixels) + w,
					(int) (bigger ? (paddingPixels / 2F) : paddingPixels) + h,
					android.graphics.Bitmap.Config.ARGB_8888);
		}

		// Android keeps the matrix across setBitmap for apps that target below 26, as this one does;
		// Robolectric skips that step and resets it, so it is put back here.
		Matrix keep = canvas.getMatrix();
		canvas.setBitmap(result);
		canvas.setMatrix(keep);
		// The shadowPaint rectangle under the cover casts the drop shadow; drawn first so the
		// cover paints over its fill.
		canvas.drawRect(0.0F, 0.0F, w, h, paint);
		canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
		return result;
	}

	public static boolean saveBitmap(Bitmap bitmap, File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Returns false only when the file cannot be opened for writing; PNG ignores the
			// quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e1) {
			return false;
		} finally {
			StreamReader.closeQuietly(fos);
		}

		return true;
	}

	public static int parseColor(String color) {
		// Opaque white is returned for parse errors and for any length other than 7 or 9.
		int ret = 0xFFFFFFFF;
		try {

			// decoded as long so that "#AARRGGBB" with alpha >= 0x80 fits
			int value = Long.decode(color).intValue();
			if (color.length() == 7) {

				int r = (value >> 16) & 0xFF;
				int g = (value >> 8) & 0xFF;
				int b = (value) & 0xFF;

				ret = Color.rgb(r, g, b);
			} else if (color.length() == 9) {

				// "#80FF0000" gives a 0x80, r 0xFF, g 0, b 0.
				int a = (value >> 24) & 0xFF;
				int r = (value >> 16) & 0xFF;
				int g = (value >> 8) & 0xFF;
				int b = (value) & 0xFF;

				ret = Color.argb(a, r, g, b);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static Bitmap tintBitmap(Bitmap src, int tint) {
		Paint paint = new Paint();
		paint.setStyle(android.graphics.Paint.Style.FILL);

		// Each color row zeroes the source channels and adds the tint's component as a constant,
		// while alpha passes through, so every visible pixel takes the tint color and keeps its
		// transparency.
		float[] colorTransform = { 0, 0, 0, 0, Color.red(tint), 0, 0, 0, 0, Color.green(tint), 0, 0, 0, 0,
				Color.blue(tint), 0, 0, 0, 1f, 0 };

		ColorMatrix colorMatrix = new ColorMatrix(colorTransform);

		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(result);
		c.drawColor(Color.TRANSPARENT);

		c.drawBitmap(src, 0f, 0f, paint);

		return result;
	}

	public static void setTintedImage(Context c, ImageButton ib, int drawable) {
		Bitmap bmpOriginal = BitmapFactory.decodeResource(c.getResources(), drawable);
		// The button shows a white silhouette of the resource's shape.
		Bitmap bmpTransformed = tintBitmap(bmpOriginal, Color.WHITE);
		ib.setImageBitmap(bmpTransformed);
	}
}
