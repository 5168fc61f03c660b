package unnamed;

import android.widget.AbsListView;

import com.zalmeno.ibook.shelf.ShelfActivity;

/**
 * Loads the covers of the books in view whenever the shelf is laid out or stops scrolling, but
 * not during a fling.
 */
public class ShelfScrollListener implements AbsListView.OnScrollListener {

	final ShelfActivity activity;
	int scrollState = SCROLL_STATE_IDLE;

	public ShelfScrollListener(ShelfActivity activity, Object unused) {
		this.activity = activity;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			activity.refreshCurrentShelf();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollState != SCROLL_STATE_FLING) {
			activity.refreshCurrentShelf();
		}
	}
}
