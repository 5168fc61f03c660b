/*
 * Lists one book's bookmarks from the database and lets the user switch into an edit mode for
 * multi-selection and deletion. The mode field drives both the title toggle button and the
 * CheckableItemAdapter, which is built with this screen. Each Bookmark's tag holds its selected
 * flag. Entering edit mode attaches a lazily inflated footer panel whose buttons call back into
 * this screen, and deleteSelected removes flagged rows, reloads the list and resets the count.
 */
package unnamed;

import com.zalmeno.ibook.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.viewer.ViewerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 书签页面，可删除书签
public class BookmarkListScreen extends BaseScreen {

	ViewerActivity viewer;
	ScreenNavigator viewerController;
	Book bookInfo;

	private BookApp app;
	private ListView listView;
	CheckableItemAdapter adapter;

	// mode
	// 0 - view mode
	// 1 - edit mode
	final boolean isEditMode() {
		return mode == 1;
	}

	/**
	 * Changed by enterEditMode and exitEditMode, each of which refreshes the adapter so rows
	 * redraw for the new mode.
	 */
	int mode = 0;
	int selectedCount;

	private Button backButton;
	private Button editToggleButton; // toggle edit mode

	/**
	 * Raw list of Bookmark objects for the book, reassigned after each successful delete.
	 */
	List bookmarks;

	public BookmarkListScreen(ViewerActivity activity,
			ScreenNavigator screenController, Book book) {
		super(activity);
		viewer = activity;
		viewerController = screenController;
		bookInfo = book;
	}

	public void initViews(Bundle savedState) {
		app = (BookApp) activity.getApplication();

		selectedCount = 0;

		// find all the bookmarks
		bookmarks = Bookmark.listByBook(app.getDatabase(),
				bookInfo.getBookId());

		rootView = inflateLayout(R.layout.book_bookmarks);
		footerContainer = (ViewGroup) rootView.findViewById(R.id.footer);

		backButton = (Button) rootView.findViewById(R.id.cancel);
		editToggleButton = (Button) rootView.findViewById(R.id.save);
		bindTopButtons();

		listView = (ListView) rootView.findViewById(R.id.lst_bookmarks);
		// With no bookmarks the adapter field stays null and the edit toggle is hidden, so edit
		// mode, which calls adapter.notifyDataSetChanged, cannot be reached from the title bar.
		if (bookmarks.isEmpty()) {
			// show empty adapter
			EmptyAdapter emptyAdapter = new EmptyAdapter(activity,
					activity.getString(R.string.no_bookmarks));
			listView.setAdapter(emptyAdapter);
			// hide edit button
			editToggleButton.setVisibility(View.INVISIBLE);
		} else {
			loadBookmarks();
		}
	}

	private void loadBookmarks() {
		adapter = new CheckableItemAdapter(this, activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PanelItemClickListener(this));
	}

	private ViewGroup footerContainer;
	private View editPanel;
	private Button deleteButton;
	private Button selectAllButton;
	private Button deselectAllButton;
	private TextView selectedCountView;

	final void enterEditMode() {
		mode = 1;
		editToggleButton.setBackgroundResource(R.drawable.btn_title_cancel);
		editToggleButton.setText(activity.getString(R.string.cancel));
		// The panel and its buttons are inflated and bound only once; later entries reuse the same
		// view, which exitEditMode detaches from the footer.
		if (editPanel == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			editPanel = inflater.inflate(R.layout.item_multiselect_panel,
					footerContainer, false);
			deleteButton = (Button) editPanel.findViewById(R.id.btn_delete);
			// Select-all and deselect-all are looked up under the btn_export and btn_move ids of
			// the panel layout.
			selectAllButton = (Button) editPanel.findViewById(R.id.btn_export);
			deselectAllButton = (Button) editPanel.findViewById(R.id.btn_move);
			selectedCountView = (TextView) editPanel.findViewById(R.id.tv_selected_count);
			bindEditButtons();
		}
		footerContainer.addView(editPanel);
		// update adapter
		adapter.notifyDataSetChanged();
	}

	final void exitEditMode() {
		mode = 0;
		editToggleButton.setBackgroundResource(R.drawable.btn_title);
		editToggleButton.setText(activity.getString(R.string.edit));
		if (editPanel != null) {
			footerContainer.removeView(editPanel);
		}
		// update adapter
		adapter.notifyDataSetChanged();
	}

	/**
	 * Needs the edit panel to exist, since it writes to the panel's count view and delete button;
	 * delete is enabled only for a nonzero count.
	 */
	final void setSelectedCount(int count) {
		selectedCount = count;
		selectedCountView.setText("" + count);
		deleteButton.setEnabled(count != 0);
	}

	private void bindTopButtons() {
		backButton.setOnClickListener(new CloseBookmarksClickListener(this));
		editToggleButton.setOnClickListener(new PanelModeClickListener(this));
	}

	private void bindEditButtons() {
		deleteButton.setOnClickListener(new DeleteSelectedClickListener(this));
		selectAllButton.setOnClickListener(new SelectAllClickListener(this));
		deselectAllButton.setOnClickListener(new DeselectAllClickListener(this));
	}

	final void deleteSelected() {
		// find all selected bookmarks, then delete them
		List ids = new ArrayList(64);
		for (Iterator iter = bookmarks.iterator(); iter.hasNext();) {
			Bookmark bookmark = (Bookmark) iter.next();
			Boolean b = (Boolean) bookmark.tag;
			// The tag holds a Boolean selection flag, and null counts as not selected.
			if (b != null && b) {
				ids.add(bookmark.id);
			}
		}
		// only if selected items are not empty
		if (ids.size() > 0) {
			// On failure the list and count stay as they were. On success the reloaded list
			// replaces the old one and the count returns to 0, while edit mode stays on.
			if (Bookmark.deleteByIds(app.getDatabase(), ids)) {
				// reload bookmark list
				bookmarks = Bookmark.listByBook(app.getDatabase(),
						bookInfo.getBookId());
				setSelectedCount(0);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
