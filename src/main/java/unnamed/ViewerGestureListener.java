/*
 * Turns touches on the viewer into navigation. handleTouch feeds each event to a GestureDetector
 * that calls back into this class, then rewrites the event's action according to touchMode. Flings
 * and edge single taps turn pages; edge double taps change chapter. Positions are shifted into
 * background coordinates by a window origin captured on first touch. Each hit region is built from
 * view sizes at first use and then cached.
 */
package unnamed;

import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zalmeno.ibook.viewer.ViewerActivity;

public class ViewerGestureListener extends GestureDetector.SimpleOnGestureListener {
	private ViewerActivity viewer;
	private int minFlingDistance = 100;
	private int maxFlingDistance = 1000;
	private int minFlingVelocity = 100;
	private int touchMode = 2;
	private boolean touchEnabled = true;
	private boolean singleTapPending = false;
	private GestureDetector detector;
	private int edgeWidth;
	private int screenWidth;
	private Region bottomRegion;
	private Region leftEdgeRegion;
	private Region rightEdgeRegion;
	private float density = 1.0f;
	private int screenX = -1;
	private int screenY = -1;
	private Region contentRegion;

	public ViewerGestureListener(final ViewerActivity viewer) {
		this.viewer = viewer;
		detector = new GestureDetector(viewer, this);
		density = viewer.getResources().getDisplayMetrics().density;
		screenWidth = viewer.getWindowManager().getDefaultDisplay().getWidth();
		// Edge zones are 40% of the display width, e.g. 480 px gives 192 px on each side.
		edgeWidth = (int) (screenWidth * 0.4);
	}

	public boolean handleTouch(MotionEvent e) {
		boolean handled = false;
		if (this.touchEnabled) {
			updateScreenOrigin();

			handled = this.detector.onTouchEvent(e);
			// The event is modified in place, so any later use of the same object sees the
			// rewritten action; in mode 1 every event becomes a cancel.
			if (touchMode == 1) {
				e.setAction(MotionEvent.ACTION_CANCEL);
			} else if (touchMode == 2) {
				// -13 marks a confirmed single tap re-dispatched from onSingleTapConfirmed
				if (e.getAction() == -13) {
					e.setAction(MotionEvent.ACTION_UP);
				} else if (handled) {
					// Consumed events are cancelled, including every scroll move, since onScroll
					// returns true.
					e.setAction(MotionEvent.ACTION_CANCEL);
				} else if (singleTapPending) {
					// The first unconsumed event after onSingleTapUp is turned into a down and the
					// pending flag is cleared.
					e.setAction(MotionEvent.ACTION_DOWN);
					singleTapPending = false;
				}
			}
		}
		return handled;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		if (e1 != null && e2 != null) {
			// Swipes longer than maxFlingDistance on either axis are ignored. Horizontal is tested
			// first, so a diagonal swipe qualifying on both axes turns a page.
			float gapX = Math.abs(e1.getX() - e2.getX());
			float gapY = Math.abs(e1.getY() - e2.getY());
			if ((gapX > this.maxFlingDistance) || (gapY > this.maxFlingDistance)) {
			} else {
				float vx = Math.abs(velocityX);
				float vy = Math.abs(velocityY);
				if ((vx > this.minFlingVelocity) && (gapX > this.minFlingDistance)) {
					// E.g. moving from x 400 to 200 at 500 px/s gives gap 200, which yields the
					// next-page action.
					if (e1.getX() > e2.getX()) {
						performSwipeAction(3);
					} else {
						performSwipeAction(4);
					}
					handled = true;
				} else if ((vy > this.minFlingVelocity) && (gapY > this.minFlingDistance)) {
					// Vertical flings report handled although performSwipeAction ignores actions 1
					// and 2.
					if (e1.getY() > e2.getY()) {
						performSwipeAction(1);
					} else {
						performSwipeAction(2);
					}
					handled = true;
				}
			}
		}
		return handled;
	}

	public boolean onSingleTapUp(MotionEvent e) {
		this.singleTapPending = true;
		return false;
	}

	public boolean onDoubleTap(MotionEvent e) {
		return handleDoubleTap(e);
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (this.touchMode == 2) {
			e.setAction(-13);
			this.viewer.dispatchTouchEvent(e);
		}
		// Tap navigation runs only while viewer.showHeader is set; otherwise the confirmed tap is
		// left unhandled.
		if (viewer.showHeader) {
			return handleSingleTap(e);
		}
		return false;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	// 3: right-to-left swipe, 4: left-to-right swipe; vertical swipes do nothing
	private void performSwipeAction(int action) {
		switch (action) {
			case 4:
				this.viewer.previousPageAction();
				break;
			case 3:
				this.viewer.nextPageAction();
				break;
			default:
				break;
		}
	}

	private boolean handleSingleTap(MotionEvent e) {
		boolean handled = false;
		if (isInContent(e)) {
			// Taps inside contentRegion always count as handled. Only an x left of edgeWidth, or
			// right of the background width minus edgeWidth, turns a page, e.g. width 480 and edge
			// 192 leave 192 to 288 inert.
			int x = (int) e.getX() - screenX;
			if (x < edgeWidth) {
				viewer.previousPageAction();
			} else if (x > viewer.background.getWidth() - edgeWidth) {
				viewer.nextPageAction();
			}
			handled = true;
		}
		return handled;
	}

	private boolean handleDoubleTap(MotionEvent e) {
		// A double tap is always reported handled, even outside both edges.
		boolean handled = true;
		if (isInLeftEdge(e)) {
			viewer.previousChapter();
		} else if (isInRightEdge(e)) {
			viewer.nextChapter();
		}
		return handled;
	}

	private boolean isInLeftEdge(MotionEvent e) {
		int x = (int) e.getX() - screenX;
		int y = (int) e.getY() - screenY;
		if (leftEdgeRegion == null) {
			View frame = viewer.background;
			// Edges start 48 dp below the top, e.g. 72 px at density 1.5, and reach the
			// background's height as measured at first use.
			leftEdgeRegion = new Region(0, (int) (48 * density), edgeWidth, frame.getHeight());
		}
		return leftEdgeRegion.contains(x, y);
	}

	private boolean isInRightEdge(MotionEvent e) {
		int x = (int) e.getX() - screenX;
		int y = (int) e.getY() - screenY;
		if (rightEdgeRegion == null) {
			View frame = this.viewer.background;
			int left = frame.getWidth() - edgeWidth;
			rightEdgeRegion =
					new Region(left, (int) (48 * density), frame.getWidth(), frame.getHeight());
		}
		return rightEdgeRegion.contains(x, y);
	}

	private void updateScreenOrigin() {
		// A negative screenX means the origin is not yet measured; it is taken once and never
		// refreshed.
		if (screenX < 0) {
			int[] viewLoc = new int[2];
			this.viewer.background.getLocationInWindow(viewLoc);
			screenX = viewLoc[0];
			screenY = viewLoc[1];
		}
	}

	public boolean isInBottomArea(MotionEvent e) {
		updateScreenOrigin();
		int x = (int) e.getX() - screenX;
		int y = (int) e.getY() - screenY;
		if (bottomRegion == null) {
			// The bottom strip is 48 dp tall across rootView, e.g. height 800 at density 2 gives y
			// 704 to 800, though taps are offset by the background's origin.
			View frame = this.viewer.rootView;
			int bottom = frame.getHeight();
			bottomRegion =
					new Region(0, bottom - (int) (48 * density), frame.getWidth(), bottom);
		}
		return bottomRegion.contains(x, y);
	}

	private boolean isInContent(MotionEvent e) {
		int x = (int) e.getX() - screenX;
		int y = (int) e.getY() - screenY;

		if (contentRegion == null) {
			// The region is bottomBar's bounds within its parent, compared against coordinates
			// shifted by the background's window origin.
			View content = this.viewer.bottomBar;
			contentRegion =
					new Region(content.getLeft(), content.getTop(), content.getRight(),
							content.getBottom());
		}
		return contentRegion.contains(x, y);
	}

}
