/*
 * A Runnable run off the UI thread that fetches a book's cover and puts it into the shelf cell
 * that still holds the book's position.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.shelf.ShelfActivity;

/**
 * Loads one book's cover off the UI thread and puts it into the cell that still shows that book.
 * Mode 0 is the grid, 1 the list; both keep a BookItemTag on each cell, so the mode changes nothing.
 */
public class CoverTask implements Runnable {

	final Book book;
	final BookApp app;
	final ShelfActivity activity;
	final AbsListView view;
	final int position;

	/**
	 * mode is accepted but not stored.
	 */
	public CoverTask(int mode, Book book, BookApp app, ShelfActivity activity,
			AbsListView view, int position) {
		this.book = book;
		this.app = app;
		this.activity = activity;
		this.view = view;
		this.position = position;
	}

	public void run() {
		// The cover loads on the calling worker thread, with the shelf's placeholder cover given
		// as the fallback.
		final Drawable cover = CoverImageUtils.loadCover(book.getEntryId(), app,
				book, activity.placeholderCover);
		// Views may only be changed on the UI thread, so the cell update is posted there.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				for (int i = 0; i < view.getChildCount(); i++) {
					View child = view.getChildAt(i);
					BookItemTag tag = (BookItemTag) child.getTag();
					// Cells are recycled while the load runs, so only a visible cell whose tag
					// still has this position gets the cover; if that row has scrolled away,
					// nothing changes.
					if (tag != null && tag.position == position) {
						tag.cover.setImageDrawable(cover);
						// Clearing the flag marks the cell as showing its real cover.
						tag.needsRefresh = false;
					}
				}
			}
		});
	}
}
