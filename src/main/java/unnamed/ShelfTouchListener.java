package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.zalmeno.ibook.shelf.ShelfActivity;

/**
 * When the finger leaves the grid, loads the covers now in view. Never consumes the touch, so the
 * grid still scrolls and clicks.
 */
public class ShelfTouchListener implements View.OnTouchListener {

	final ShelfActivity activity;

	public ShelfTouchListener(ShelfActivity activity, Object unused) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.refreshCurrentShelf();
		}
		return false;
	}
}
