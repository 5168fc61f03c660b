package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.shelf.ShelfActivity;

import java.util.List;

/**
 * The books of the shelf (ShelfActivity.getBooks()) as grid cells or list rows: cover and title.
 * A cover not in the cache shows the placeholder and is marked for loading by a CoverTask.
 */
public class ShelfAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

	final BookApp app;
	final ShelfActivity activity;
	final int layoutId;
	View.OnClickListener coverListener;

	public ShelfAdapter(BookApp app, ShelfActivity activity) {
		this(app, activity, R.layout.shelf_item);
	}

	ShelfAdapter(BookApp app, ShelfActivity activity, int layoutId) {
		this.app = app;
		this.activity = activity;
		this.layoutId = layoutId;
	}

	public int getCount() {
		List books = activity.getBooks();
		return books == null ? 0 : books.size();
	}

	public Object getItem(int position) {
		return activity.getBooks().get(position);
	}

	public long getItemId(int position) {
		return ((Book) getItem(position)).getBookId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		BookItemTag tag;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(layoutId, parent, false);
			tag = new BookItemTag();
			tag.cover = (ImageView) view.findViewById(R.id.shelf_item_cover);
			tag.title = (TextView) view.findViewById(R.id.shelf_item_title);
			tag.author = (TextView) view.findViewById(R.id.shelf_item_author);
			view.setTag(tag);
			if (coverListener != null) {
				tag.cover.setTag(tag);
				tag.cover.setOnClickListener(coverListener);
			}
		} else {
			tag = (BookItemTag) view.getTag();
		}
		Book book = (Book) getItem(position);
		tag.position = position;
		tag.title.setText(book.getTitle());
		if (tag.author != null) {
			tag.author.setText(book.getCreator());
		}
		BitmapBackedDrawable cover = CoverImageUtils.getCachedCover(book.getEntryId());
		if (cover != null) {
			tag.cover.setImageDrawable(cover.isEmpty() ? activity.placeholderCover : cover);
			tag.needsRefresh = false;
		} else {
			tag.cover.setImageDrawable(activity.placeholderCover);
			tag.needsRefresh = true;
		}
		return view;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public AbsListView.RecyclerListener getRecyclerListener() {
		return this;
	}

	/** A cell leaving the screen lets go of its cover; getView sets one again. */
	public void onMovedToScrapHeap(View view) {
		BookItemTag tag = (BookItemTag) view.getTag();
		if (tag != null) {
			tag.cover.setImageDrawable(null);
		}
	}
}
