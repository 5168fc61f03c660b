/*
 * Imports the EPUB files bundled under assets/books on a background thread while dialog 1 is up,
 * then dismisses it and refreshes the shelf. Each file's name without ".epub" is its entry id, and
 * files already imported under that id are skipped.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.shelf.ShelfActivity;

import java.io.InputStream;

/**
 * First start: imports the EPUBs shipped under assets/books/ behind the "Import books..." dialog,
 * then shows them on the shelf. The start flag is cleared only once all are imported; a start after
 * an interrupted import adds the ones not yet on the shelf.
 */
public class AssetUnzipTask extends AsyncTask {

	final BookApp app;
	final ShelfActivity activity;

	public AssetUnzipTask(BookApp app, ShelfActivity activity) {
		this.app = app;
		this.activity = activity;
	}

	protected void onPreExecute() {
		activity.showDialog(1);
	}

	protected Object doInBackground(Object... params) {
		try {
			AssetManager assets = app.getAssets();
			String[] names = assets.list("books");
			for (int i = 0; i < names.length; i++) {
				// Only .epub names are imported; other assets in the folder are skipped.
				if (!names[i].endsWith(".epub")) {
					continue;
				}
				// Strips the 5 characters of ".epub", so "moby.epub" gets the entry id "moby".
				String entryId = names[i].substring(0, names[i].length() - 5);
				if (app.getEpubImporter().hasEntry("entryid", entryId)) {
					continue;
				}
				InputStream in = assets.open("books/" + names[i]);
				try {
					app.getEpubImporter().importEpub(in, entryId);
				} finally {
					in.close();
				}
			}
			// Only reached when every file succeeded, since any exception jumps straight to the
			// catch.
			app.clearUnzipFlag();
		} catch (Exception e) {
			AppLog.logDebugWithError("extract assets error", e);
		}
		return null;
	}

	/**
	 * Always runs, even after an error, so the dialog never stays open.
	 */
	protected void onPostExecute(Object done) {
		activity.dismissDialog(1);
		activity.refreshShelf();
	}
}
