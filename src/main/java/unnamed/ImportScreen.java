/*
 * initViews walks external storage once to build the sorted file list shown in the list view; the
 * import button then starts a worker thread that imports each file through EpubImporter and posts
 * the counts back to showResult on the UI thread. The files list is filled once and then only
 * read, by both threads. The button stays disabled from the click until the result arrives, so two
 * imports cannot overlap from this screen.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the .epub files on external storage (outside the app's own ltBook folder) and imports the
 * ones not yet in the library through EpubImporter, on a worker thread. The shelf reloads on its
 * next resume.
 */
public class ImportScreen extends BaseScreen {
	List files = new ArrayList();
	TextView statusView;
	Button importButton;

	public ImportScreen(Activity activity) {
		super(activity);
	}

	@Override
	public void initViews(Bundle savedState) {
		rootView = inflateLayout(R.layout.import_screen);
		statusView = (TextView) rootView.findViewById(R.id.import_status);
		importButton = (Button) rootView.findViewById(R.id.import_button);
		ListView list = (ListView) rootView.findViewById(R.id.import_list);

		File root = Environment.getExternalStorageDirectory();
		File ownDir = ((BookApp) activity.getApplication()).getStore().getBaseDir();
		// Skipping the app's own storage folder keeps files inside it out of the list.
		findEpubs(root, ownDir);
		// File sorts by path, so the list is grouped by folder and then ordered by name.
		Collections.sort(files);
		List names = new ArrayList();
		for (int i = 0; i < files.size(); i++) {
			names.add(((File) files.get(i)).getName());
		}
		list.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, names));
		statusView.setText(activity.getString(R.string.import_found, files.size()));
		// With no files found the button stays disabled, so importAll never runs on an empty list.
		importButton.setEnabled(!files.isEmpty());
		importButton.setOnClickListener(new ImportClickListener(this));
	}

	private void findEpubs(File dir, File skip) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.length; i++) {
			File f = children[i];
			if (f.isDirectory()) {
				// equals compares paths, so skip must be in the same form as the listed children
				// to match.
				if (!f.equals(skip)) {
					findEpubs(f, skip);
				}
			} else if (f.getName().toLowerCase().endsWith(".epub")) {
				files.add(f);
			}
		}
	}

	/** Imports every listed file whose entry id is not in the books table yet. */
	void importAll() {
		importButton.setEnabled(false);
		statusView.setText(R.string.import_running);
		new Thread(new ImportRunnable(this)).start();
	}

	/** Runs on the worker thread; reports on the UI thread. */
	void runImport() {
		EpubImporter importer = ((BookApp) activity.getApplication()).getEpubImporter();
		int added = 0;
		int failed = 0;
		for (int i = 0; i < files.size(); i++) {
			File f = (File) files.get(i);
			String name = f.getName();
			// The entry id is the file name minus its five-character extension: "Book One.EPUB"
			// gives "Book One", whatever the case of the suffix.
			String entryId = name.substring(0, name.length() - ".epub".length());
			// Entries already in the library are skipped without counting as added or failed, so
			// two files with one base name in different folders import only once.
			if (importer.hasEntry("entryid", entryId)) {
				continue;
			}
			InputStream in = null;
			// A failure is logged and counted, and the loop moves on to the next file.
			try {
				in = new FileInputStream(f);
				importer.importEpub(in, entryId);
				added++;
			} catch (Exception e) {
				AppLog.logDebugWithError("import failed: " + f, e);
				failed++;
			} finally {
				StreamReader.closeQuietly(in);
			}
		}
		// Views may only be touched on the UI thread, so the counts go there through a Runnable.
		activity.runOnUiThread(new ImportDoneRunnable(this, added, failed));
	}

	void showResult(int added, int failed) {
		statusView.setText(activity.getString(R.string.import_done, added, failed));
		// Re-enabling allows a retry; books added this time will then be skipped.
		importButton.setEnabled(true);
	}
}
