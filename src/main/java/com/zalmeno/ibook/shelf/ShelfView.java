/*
 * Draws a tiled shelf background behind the grid that moves with scrolling, and uses a two-state
 * selector built from anchored drawables. The constructors load the tile and the selector once;
 * dispatchDraw paints the tiles first and then lets GridView draw its items on top.
 */
package com.zalmeno.ibook.shelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.zalmeno.ibook.R;

import unnamed.AnchoredBitmapDrawable;

/** A customized grid view that can supply the scrolling background.
 */
public class ShelfView extends GridView {

	public ShelfView(Context context) {
		super(context);
		initSelector(context);
	}
	
	public ShelfView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSelector(context);
	}

	private Bitmap backgroundTile;
	private int tileWidth;
	private int tileHeight;
	
	/**
	 * Each AnchoredBitmapDrawable gets a reference to the StateListDrawable it sits in. The
	 * pressed entry is added first because StateListDrawable uses the first entry that matches.
	 * The empty state set matches every state, so if it came first the pressed image would never
	 * show.
	 */
	private void initSelector(Context context) {
		backgroundTile = BitmapFactory.decodeResource(getResources(), R.drawable.shelf_background);
		if (backgroundTile != null) {
			tileWidth = backgroundTile.getWidth();
			tileHeight = backgroundTile.getHeight();
		}
		
		StateListDrawable drawable = new StateListDrawable();
		AnchoredBitmapDrawable pressedDrawable = new AnchoredBitmapDrawable(context, this, R.drawable.selected_item);
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		pressedDrawable.setAttachedDrawable(drawable);
		
		AnchoredBitmapDrawable normalDrawable = new AnchoredBitmapDrawable(context, this, R.drawable.shelf_item_shadow);
		drawable.addState(new int[] {}, normalDrawable);
		normalDrawable.setAttachedDrawable(drawable);
		
		this.setSelector(drawable);
		// The selector is drawn beneath the items rather than over them.
		this.setDrawSelectorOnTop(false);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		/*
		 * Top margin that scrolled away.
		 */
		int top = 0;
		// Starting the rows at the first visible child's top makes the background scroll with the
		// content. With a 100 px tile and a top of -30, rows are drawn at -30, 70, 170 and so on,
		// until the view height is reached.
		if (this.getChildCount() > 0) {
			View firstChild = this.getChildAt(0);
			top = firstChild.getTop();
		}
		
		int width = tileWidth;
		int height = tileHeight;
		int canvasWidth = this.getWidth();
		int canvasHeight = this.getHeight();
		Bitmap bitmap = backgroundTile;
		
		
		for (int x = 0; x < canvasWidth; x += width) {
			for (int y = top; y < canvasHeight; y += height) {
				canvas.drawBitmap(bitmap, x, y, null);
			}
		}
		
		// Called after the tiles so the children are painted over the background.
		super.dispatchDraw(canvas);
	}
}
