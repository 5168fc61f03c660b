package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zalmeno.ibook.R;
import com.zalmeno.ibook.shelf.ShelfActivity;

import java.io.File;

/**
 * The list style of the shelf: a row per book with cover, title and author. Tapping a cover opens
 * the cover chooser (request 104); updateCover then gives that book the chosen image.
 */
public class ShelfList implements View.OnClickListener {

	final ShelfActivity activity;
	ListView listView;
	ShelfAdapter adapter;
	Book coverBook;

	public ShelfList(ShelfActivity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		listView = (ListView) LayoutInflater.from(activity).inflate(R.layout.shelf_list, null);
		adapter = new ShelfAdapter(activity.app, activity, R.layout.shelf_list_item);
		adapter.coverListener = this;
		listView.setAdapter(adapter);
		listView.setRecyclerListener(adapter);
		listView.setOnScrollListener(new ShelfScrollListener(activity, null));
		ItemClickListener itemListener = new ItemClickListener(activity, null);
		listView.setOnItemClickListener(itemListener);
		listView.setOnItemLongClickListener(itemListener);
	}

	public View getView() {
		return listView;
	}

	public void refresh() {
		adapter.refresh();
	}

	public void refreshCovers() {
		for (int i = 0; i < listView.getChildCount(); i++) {
			BookItemTag tag = (BookItemTag) listView.getChildAt(i).getTag();
			if (tag != null && tag.needsRefresh) {
				Book book = (Book) activity.getBooks().get(tag.position);
				activity.getTaskRunner().submit(new CoverTask(1, book, activity.app, activity,
						listView, tag.position));
			}
		}
	}

	/** A cover was tapped: choose an image for its book. */
	public void onClick(View v) {
		BookItemTag tag = (BookItemTag) v.getTag();
		coverBook = (Book) activity.getBooks().get(tag.position);
		FileChooserScreen.launchChooser(activity, 104);
	}

	public void updateCover(String imagePath) {
		File bookDir = new File(activity.app.getStore().getBaseDir(), coverBook.getEntryId());
		activity.app.getEpubImporter().saveCovers(new File(imagePath), bookDir);
		CoverImageUtils.removeCover(coverBook.getEntryId());
		refresh();
	}
}
