/*
 * Lets the user browse external storage for an image to use as a cover. Each directory load
 * rebuilds the files and folders lists that FileListAdapter reads, with each list sorted. Entering
 * a folder pushes the current one onto history; back or the up button pops it, and with empty
 * history cancels the activity. Tapping an image pushes a CoverScreen onto the navigator.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.util.VCActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class FileChooserScreen extends BaseScreen {

	private BookApp app;
	private ListView listView;
	File currentDir;
	private FileListAdapter adapter;
	List files;
	List folders;
	private EmptyAdapter emptyAdapter;
	ScreenNavigator listener;
	Button upButton;
	/**
	 * Directories left by going down, the most recent on top; empty means the start directory is
	 * shown.
	 */
	Stack history = new Stack();

	public FileChooserScreen(Activity activity, ScreenNavigator screenNavigator) {
		super(activity);
		listener = screenNavigator;
	}

	public void initViews(Bundle bundle) {
		app = (BookApp) activity.getApplication();

		rootView = inflateLayout(R.layout.file_chooser_screen);
		upButton = (Button) rootView.findViewById(R.id.button_left);
		setupUpButton();

		listView = (ListView) rootView.findViewById(R.id.fileList);
		setupList();
		File sdDirectory = Environment.getExternalStorageDirectory();
		loadDirectory(sdDirectory);
	}

	private void setupList() {
		adapter = new FileListAdapter(this, activity);
		listView.setOnItemClickListener(new FileItemClickListener(this));
		
		emptyAdapter = new EmptyAdapter(activity, activity.getString(R.string.empty_list));
	}

	public boolean onBackPressed() {
		// At the start directory, back cancels the chooser and closes the activity.
		if (history.empty()) {
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_CANCELED, intent);
			activity.finish();
		}
		else {
			File prevDir = (File) history.pop();
			loadDirectory(prevDir);
			// The up button is labelled with where it leads next: the shelf at the top level, else
			// the parent directory's name.
			if (history.empty()) {
				upButton.setText(activity.getString(R.string.shelf_title));
			}
			else {
				File parent = (File) history.peek();
				upButton.setText(parent.getName());
			}
		}
		return true;
	}
	
	private void setupUpButton() {
		upButton.setOnClickListener(new UpClickListener(this));
	}

	/**
	 * Replaces currentDir and both lists with new ones; the adapter reads these fields live, so it
	 * is notified only after they are filled.
	 */
	void loadDirectory(File directory) {
		currentDir = directory;
		files = new ArrayList(0);
		folders = new ArrayList(0);
		// list() gives null for a missing or unreadable directory, which falls through to the
		// empty placeholder.
		String[] children = directory.list();
		if (children != null) {
			int n = children.length;
			for (int i = 0; i < n; i++) {
				String name = children[i];
				File file = new File(directory, name);
				// The extension check ignores case, so ".JPG" counts too.
				if (file.isFile()) {
					// only image files are offered as covers
					String lower = name.toLowerCase();
					if (!lower.endsWith(".gif") && !lower.endsWith(".png") && !lower.endsWith(".jpg")) {
						if (!lower.endsWith(".jpeg")) {
							continue;
						}
					}
					files.add(file);
				}
				else {
					folders.add(file);
				}
			}
			// File compares by path, and all share this directory, so the order follows the names.
			Collections.sort(files);
			Collections.sort(folders);
			if ((files.size() > 0) || (folders.size() > 0)) {
				// The adapter is set on the first non-empty load or after an empty directory
				// swapped in the placeholder.
				if (listView.getAdapter() != adapter) {
					listView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				return;
			}
		}
		listView.setAdapter(emptyAdapter);
	}
	
	/**
	 * Opens the chooser inside a generic host activity; a chosen cover path returns under
	 * "coverPath" with this requestCode.
	 */
	public static void launchChooser(Activity activity, int requestCode) {
    	Intent intent = new Intent(activity, VCActivity.class);
    	intent.putExtra("lt.ibook.extra.vc", "NavScreen");
    	intent.putExtra("lt.ibook.extra.vc.arg1", "FileChooser");
    	activity.startActivityForResult(intent, requestCode);
    }
}
