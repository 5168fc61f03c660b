/*
 * Asks the shelf activity to refresh its current shelf each time the grid's selection moves;
 * losing the selection does nothing, and the second constructor argument is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zalmeno.ibook.shelf.ShelfActivity;

/**
 * Moving the selection with keys scrolls the grid without a scroll-state change: load the covers
 * that came into view.
 */
public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final ShelfActivity activity;

	public ItemSelectedListener(ShelfActivity activity, Object unused) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		activity.refreshCurrentShelf();
	}

	public void onNothingSelected(AdapterView parent) {
	}
}
