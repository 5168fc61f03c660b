/*
 * Maps grid positions to books through the shelf's book list: a tap launches the viewer with the
 * book's id, and a long press remembers the position and opens a confirm dialog whose confirm
 * removes the book at that position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zalmeno.ibook.R;
import com.zalmeno.ibook.shelf.ShelfActivity;
import com.zalmeno.ibook.viewer.ViewerActivity;

/**
 * Tapping a book opens it in the viewer; a long press asks whether to delete it.
 */
public class ItemClickListener extends DialogCallback implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	final ShelfActivity activity;
	/**
	 * Set on long press and read on confirm, so only the latest long press counts.
	 */
	int pendingPosition;

	public ItemClickListener(ShelfActivity activity, Object unused) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Book book = (Book) activity.getBooks().get(position);
		ViewerActivity.launch(activity, book.getBookId());
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		pendingPosition = position;
		Book book = (Book) activity.getBooks().get(position);
		DialogHelper.showConfirmDialog(activity, activity.getString(R.string.delete_book_title),
				book.getTitle(), this);
		// Returning true consumes the long press, so no tap follows it.
		return true;
	}

	public void onConfirm() {
		activity.removeBookAt(pendingPosition);
	}
}
