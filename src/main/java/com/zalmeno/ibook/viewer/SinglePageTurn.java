/*
 * Animates one page turning as a curl: the front page is cut away along a diagonal fold, the page
 * underneath shows through, and a pre-rendered backside image is mirrored onto the lifted flap
 * with gradient shadows. setPage1 fixes the page size and builds that backside from the current
 * theme, so it must run before any frame is drawn. startAnimation records the start time and
 * invalidates. onDraw then redraws itself each frame, turning elapsed time into a curl fraction
 * through drawFrame and drawCurl, until duration has passed and the activity's handler is
 * messaged. drawCurl stores fold geometry and trig values in fields that drawShadow reads
 * afterwards.
 */
package com.zalmeno.ibook.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;

import unnamed.AppLog;
import unnamed.CoverImageUtils;
import unnamed.ThemeManager;

/*  A view that animates a single page curl.
 */
public class SinglePageTurn extends View
{
    private ViewerActivity activity;
    
	private boolean curlUp = true;
	private boolean running = false;
	private long startTime;
	/**
	 * Frames drawn by drawCurl since startAnimation last reset it.
	 */
	private int frameCount;
	
	private long duration; // duration of the animation in millis

    /**
     * The x where the fold line meets the bottom edge; written by drawCurl and read by drawShadow.
     */
    private float foldX;
    
    private float baseHeight;
    /**
     * Where the fold line leaves the page: on the right edge (edgeX equals the page width) or on
     * the top edge (edgeY is 0).
     */
    private float edgeX;
    private float edgeY;
	
	private float pageWidthF;
	private float pageHeightF;
	private int pageWidth;
	private int pageHeight;
	
	/**
	 * Trig of the current fold angle, cached by drawCurl for the drawShadow calls that follow
	 * within the same frame.
	 */
	private float sinAngle;
	private float cosAngle;
	private float tanAngle;
	
	private Bitmap frontPage;
	private Bitmap backPage;
	
	/**
	 * Image painted on the lifted flap, rebuilt whenever setPage1 receives a non-null page.
	 */
	private Bitmap curlBack; 
	
	private static long frameInterval = 30;
	/**
	 * Measured horizontally along the bottom edge from the fold.
	 */
	private static long curlWidth = 38;		// width of the curl
	
	public SinglePageTurn(ViewerActivity viewerActivity, Bitmap bitmap1, Bitmap bitmap2, long duration)
	{
		super(viewerActivity);
        this.activity = viewerActivity;
		this.duration = duration;
        // backPage is set before setPage1 runs; a null first bitmap leaves the front page null and
        // the page size at zero.
        backPage = bitmap2;
		setPage1(bitmap1);
	}

	/**
	 * Set page 1 - this will also cache off the back-side of this page for the curl 
	 * viewer.
	 * 
	 * @param p1 bitmap for page one.
	 */
	public void setPage1(Bitmap p1)
	{
	    if (p1 != null) {
	        frontPage = p1;
	        pageWidth = p1.getWidth();
	        pageHeight = p1.getHeight();
	        pageWidthF = pageWidth;
	        pageHeightF = pageHeight;
	        baseHeight = pageHeightF;
	        // Must follow the size assignments, because buildBackside and its helpers size their
	        // bitmaps from pageWidth and pageHeight.
	        curlBack = buildBackside(p1);
	    }
	}

	/**
	 * Set page 2.
	 * 
	 * @param bitmap the 2nd page.
	 */
	public void setPage2(Bitmap bitmap)
	{
	    backPage = bitmap;
	}
	
	/**
	 * Page curling - if true curl up the page, else curl down.
	 */
	public void setCurlUp(boolean up)
	{
		curlUp = up;
	}
	
	private Bitmap buildBackside(Bitmap page)
	{
	    Bitmap backside = null;
	    
	    String background = this.activity.app.getThemeManager().getCurrentTheme().background;
        // A theme background beginning with '#' is parsed as a colour and tints a mirror of the
        // page; anything else names an asset image that is tiled over a page-sized bitmap.
        if (background.startsWith("#")) {
            int tint = CoverImageUtils.parseColor(background);
            backside = mirrorTinted (page, tint);
        }
        else {
            // render tiled leather.
            Bitmap bmp = ThemeManager.loadAssetBitmap(this.activity, background);
            
            BitmapDrawable bd = new BitmapDrawable(bmp);
            bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            backside = renderDrawable(page, bd);
        }
	    
        return backside;
	}

	private Bitmap mirrorTinted(Bitmap src, int tint)
	{
	    // mirror
	    Matrix flipHorizontalMatrix = new Matrix();
	    flipHorizontalMatrix.preScale(-1, 1);
	    // preScale then postTranslate maps each column x to pageWidth - x, flipping the page left
	    // to right within its own bounds; with width 400, column 10 lands at 390.
	    flipHorizontalMatrix.postTranslate(pageWidth, 0);
	    
	    Bitmap bm = Bitmap.createBitmap(src, 0, 0, pageWidth, pageHeight, flipHorizontalMatrix, false);
	    Canvas canvas = new Canvas(bm);
	    
	    // put some color on the backside to emulate page of the book.        
	    Paint paint = new Paint();
	    paint.setColor(Color.argb(28, Color.red(tint), Color.green(tint), Color.blue(tint)));
	    // DST_IN keeps the mirrored page but scales its alpha to 28/255; the paint's colour
	    // channels play no part in this step.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	    
	    canvas.drawRect(0, 0, pageWidth, pageHeight, paint);

	    paint.setColor(tint);
	    // Darkening with the opaque tint makes the result opaque and mostly tint, with the faded
	    // mirrored content showing only faintly.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
	    canvas.drawRect(0, 0, pageWidth, pageHeight, paint);
	    
	    return bm;
	}
	
	private Bitmap renderDrawable(Bitmap src, BitmapDrawable drawable)
	{
        Bitmap bm;
	    // The new bitmap takes its size from the fields set in setPage1.
	    bm = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bm);

        // background of the backside of the curl
        drawable.setBounds(0, 0, pageWidth, pageHeight);
        drawable.draw(canvas);

	    return bm;
	}
	
	/**
	 * Draw the curl,
	 * 
	 * @param curlPercent how far the page is curled.  if .50 then draw the
	 * curl at half-way.  If 1 then show full curl.
	 * @param canvas
	 */
	private void drawCurl (float curlPercent, Canvas canvas)
	{
	    frameCount++;
	    // curlHeight is the horizontal run from the fold to the right edge, and the fold angle
	    // grows from 45° at 0 to 90° at 1. For width 400 at 0.5: curlHeight 200, dx 200, ar 67.5°.
	    float curlHeight = pageWidth * curlPercent;
		float dx 	  = pageWidth - curlHeight;
	    float ar 	  = 45f * (1 + curlPercent);
	    float ang     = (float) Math.toRadians(ar);
		
		tanAngle 	  = (float) Math.tan (ang);
		sinAngle 	  = (float) Math.sin (ang);
		cosAngle 	  = (float) Math.cos (ang);
	
		foldX = dx;
		
		boolean bottom;
		// topDy is how far the fold line rises over its run to the right edge; if that exceeds the
		// page height, the fold exits through the top instead.
		float topDy = curlHeight * tanAngle;
		
		// For a 400x600 page at 0.5, tan ≈ 2.41 and topDy ≈ 483, so the fold meets the right edge
		// at edgeY ≈ 117. At 0.75, tan ≈ 5.03 and topDy ≈ 1508, so it meets the top at edgeX ≈
		// 600/5.03 + 100 ≈ 219.
		if (topDy > pageHeight) {
			bottom = false;
			edgeX  = pageHeight / tanAngle + dx;
			edgeY  = 0f;
		}
		else {
			bottom = true;
			edgeX  = pageWidthF;
			edgeY  = pageHeightF - topDy;
		}
		
		// Outline of the lifted corner: a triangle when the fold exits the right edge, a
		// quadrilateral when it exits the top.
		Path path = new Path();
		path.moveTo(dx, pageHeightF);
        path.lineTo(pageWidthF, pageHeightF);
		if (bottom) {
			path.lineTo(edgeX, edgeY);
			path.close();
		}
		else {
			path.lineTo(pageWidthF, 0f);
			path.lineTo(edgeX,  0f);
			path.close();
		}

		canvas.save();
		// XOR against the full clip leaves everything outside the lifted corner, so the front page
		// is drawn around it and the back page drawn earlier in onDraw shows through.
		canvas.clipPath(path, Region.Op.XOR);
		canvas.drawBitmap(frontPage, 0, 0, null);
		canvas.restore();
		
        float edgeRx = dx + curlWidth;
        
        path.reset();
        path.moveTo(dx, pageHeightF);
        path.lineTo(edgeRx, pageHeightF);
		if (bottom)
		{
		    // A line parallel to the fold, shifted curlWidth to the right, meets the right edge
		    // curlWidth·tan higher, since topDy / curlHeight equals tan.
		    float hy = curlWidth * topDy / curlHeight;
            path.lineTo(pageWidthF, hy+edgeY);
            path.lineTo(pageWidthF, edgeY);
            path.close();
		}
		else {
            path.lineTo(edgeX+curlWidth,  0f);
            path.lineTo(edgeX,0f);
            path.close();
		}
		Paint paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setDither(true);
		paint2.setStyle(Paint.Style.FILL);
		paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
		// (dcy, dcx) is curlWidth·sin times (sin, cos), a vector perpendicular to the fold
		// spanning the band's true width. The gradient therefore starts on the fold line and fades
		// to clear at the band's far side.
		float dcx = curlWidth * sinAngle;
		float dcy = dcx * sinAngle;
		dcx *= cosAngle;
		int c2 = Color.argb(100, 0,0,0);
		int c3 = Color.argb(0 , 0,0,0);
		Shader shader = new LinearGradient(
		        dx + curlWidth - dcy, pageHeightF - dcx, 
		        edgeRx, pageHeightF,
		        c2, c3, Shader.TileMode.CLAMP);
		paint2.setShader(shader);

		canvas.drawPath(path, paint2);

        // shadow cast by the curl onto the page
        float shadowLen = (float) (curlHeight * 0.6);
        float dsx 	  = foldX - sinAngle * shadowLen;
        float dsy 	  = pageHeightF - cosAngle * shadowLen;
	    
        // pxx and pyx are where the line parallel to the fold at shadowLen crosses the bottom and
        // top edges; CLAMP leaves the polygon clear beyond that line.
        float pxx = dx - shadowLen / sinAngle;
        float pyx = dsy / tanAngle + dsx;
        
	    path.reset();
	    path.moveTo(dx, pageHeightF);
	    path.lineTo(pxx, pageHeightF);
	    path.lineTo(pyx, 0);
		if (bottom)
		{
		    path.lineTo(pageWidthF, 0);
		    path.lineTo(pageWidthF, edgeY);
		    path.close();
		}
		else {
		    path.lineTo(edgeX, 0);
		    path.close();
		}
		
		c2 = Color.argb(  38, 0,0,0);
		c3 = Color.argb(   0 , 0,0,0);
		shader = new LinearGradient( 
		        dx, pageHeightF, 
		        dsx, dsy,
		        c2, c3, Shader.TileMode.CLAMP);
		paint2.setShader(shader);
		canvas.drawPath(path, paint2);
		
        
		// draw the back of the curl.
		
		float 	shiftX = pageWidthF - (curlHeight * 2);
		
		// Flipped coordinates put the flap's fold side at x = curlHeight. Shifting by shiftX moves
		// it to dx, and rotating by 180 - 2·ar about the fold's foot swings the mirror line from
		// vertical onto the fold; at 0.5 that is 45°.
		canvas.translate (shiftX, 0);
		canvas.rotate (180 - (ar * 2), curlHeight, pageHeightF);
		
        // crop curl image to visible area only
		path.reset();
        // In curlBack's flipped coordinates the lifted corner spans x from 0 to curlHeight, and
        // its top-edge run ends at pageWidth - edgeX.
        path.moveTo(curlHeight, pageHeightF);
        path.lineTo(0, pageHeightF);
		if (bottom)
		{
		    path.lineTo(0, edgeY);
		    path.close();
		}
		else {
		    path.lineTo(0,  0f);
            path.lineTo(pageWidthF - edgeX,0f);
            path.close();
		}
        
		canvas.clipPath(path, Region.Op.INTERSECT);
		
		Paint paint3 = new Paint();
		paint3.setAntiAlias(true);
		paint3.setDither(true);
		// SRC replaces the pixels under the flap outright rather than blending them with the page
		// beneath.
		paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawBitmap(curlBack, 0,0, paint3);
		
		// The transforms are undone in reverse order, but the clip is kept, so the fold shadows
		// below are confined to the flap.
		canvas.rotate (-(180 - (ar * 2)), curlHeight, pageHeightF);
		canvas.translate (-shiftX, 0);

        // shadows along the fold

	    c2 = Color.argb(  0, 0,0,0);
	    int c4 = Color.argb(  38, 0,0,0);
		// The first band, up to 20 px from the fold, darkens toward its outer side. The second,
		// from 21 px out to curlHeight·sin (the perpendicular distance of the flap's far corner),
		// fades back to clear.
		drawShadow (canvas, 0, 20, c2, c4);
		
        c2 = Color.argb(  0, 0,0,0);
        drawShadow (canvas, 21, curlHeight*sinAngle, c4, c2); 
	}
	
    /**
     * Draw a shadow band parallel to the fold, between the distances
     * q1 and q2 from the fold.
     * 
     * @param canvas
     * @param q1 is the distance from the spine of the curl
     * @param q2 is the distance from the spine of the curl.
     * @param c1 color 1
     * @param c2 color 2
     */
    private void drawShadow (Canvas canvas, float q1, float q2, int c1, int c2)
    {
        // Distances are perpendicular to the fold; dividing by sinAngle turns them into horizontal
        // offsets, so the band starts q1Offset left of the fold and is hx wide. It depends on the
        // fold fields set by the current drawCurl call.
        float h = q2 - q1;
        
        float q1Offset = q1 / sinAngle;
        float q1x = foldX - q1Offset;
        float hx = h / sinAngle;
        float edgeQ1x = edgeX - q1Offset;

        Path path = new Path();
        // The extra pixel widens the band toward the fold, overlapping whatever was drawn there.
        path.moveTo(q1x+1, pageHeightF);
        path.lineTo(q1x - hx, pageHeightF);
        path.lineTo(edgeQ1x - hx, edgeY);
        path.lineTo(edgeQ1x+1, edgeY);
        path.close();
        
        float q1y = pageHeightF;
        float m1dx = sinAngle * h;
        float m1dy = h * cosAngle;
        float m1y = pageHeightF - m1dy;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        
        Shader shader;
        
        int[] colors = new int[] {c1, c2};
        float[] positions = new float[] {0.0f, 1.0f};
            
        // The gradient runs perpendicular to the fold over length h, from c1 at q1 to c2 at q2.
        shader = new LinearGradient(q1x, q1y, q1x - m1dx, m1y, colors, positions, Shader.TileMode.CLAMP);
        
        paint.setShader(shader);

        canvas.drawPath(path, paint);
    }
	
	@Override
	protected void onDraw (Canvas canvas)
	{
	    super.onDraw(canvas);
	    
	    // While animating, the page beneath is drawn first so that the front page cut out by
	    // drawCurl reveals it.
	    if (running) {
            canvas.drawBitmap(backPage, 0, 0, null);
            
            drawFrame(canvas);
	    }
	    else {
	        // draw the page that is the UP page.
	        if (curlUp) {
	            canvas.drawBitmap(frontPage, 0, 0, null);
	        }
	        else {
	            canvas.drawBitmap(backPage, 0, 0, null);
	        }
	    }
	    
	    // Each draw schedules the next through invalidate until duration has elapsed since
	    // startTime; the activity is then messaged instead.
	    if (System.currentTimeMillis() - startTime >= duration) {
            notifyFinished();        
	        return;
	    }
	    
	    invalidate();
	}
	
    /**
     * Draw a single frame of the animation. Convert the elapsed time
     * to a curl percent, and draw the curl at that percent.
     * 
     * @param canvas
     */
    public void drawFrame (Canvas canvas)
    {
        long start = System.currentTimeMillis();
        
        float elapsed = (float) (start - startTime);
        float curlPercent = elapsed / duration;
        
        // Clamped below 1 so the fold angle stays short of 90°, where tan grows without bound and
        // dx reaches zero.
        if (curlPercent >= 1) {
            curlPercent = .9999f;
        }
        
        // Reversal runs the curl from nearly full back toward flat for a downward turn.
        if (!curlUp) {
            curlPercent = 1 - curlPercent;
        }
        
        drawCurl(curlPercent, canvas);
    }
	
    private void notifyFinished() {
        // Sends message code 102 to the activity's handler.
        Message message = new Message();
        message.what = 102;
        this.activity.handler.sendMessage(message);
    }
    
	public void startAnimation()
	{
        running = true;
        AppLog.logDebug("thread start");
		// startTime anchors both the curl fraction in drawFrame and the finish check in onDraw.
		startTime = System.currentTimeMillis();
		frameCount = 0;
		
		this.invalidate();
	}
}
