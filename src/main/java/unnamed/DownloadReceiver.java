/*
 * Receives the download broadcasts for the shelf and tells the two actions apart by the intent
 * action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalmeno.ibook.shelf.ShelfActivity;

/**
 * ImportDoneEvent: a downloaded book is in the library, reload the shelf. ApkDone: the update has
 * been downloaded, offer its install.
 */
public class DownloadReceiver extends BroadcastReceiver {

	final ShelfActivity activity;

	public DownloadReceiver(ShelfActivity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		if ("com.zalmeno.ibook.download.ApkDone".equals(intent.getAction())) {
			// startApkDownload set the flag that keeps installPendingApk from running during the
			// download; the download is over now.
			activity.app.setApkDownloading(false);
			activity.installPendingApk();
		} else {
			activity.refreshShelf();
		}
	}
}
