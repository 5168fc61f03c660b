/*
 * When run on the shelf, asks in a confirm dialog whether to download the newer version and starts
 * the download on Yes.
 */
package unnamed;

import com.zalmeno.ibook.R;
import com.zalmeno.ibook.shelf.ShelfActivity;

import java.text.MessageFormat;

/**
 * Posted to the shelf when a newer version can be downloaded: asks, and Yes starts the download.
 */
public class ApkDownloadRunnable extends DialogCallback implements Runnable {

	final ShelfActivity activity;

	public ApkDownloadRunnable(ShelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// The message pattern gets one argument, the available version name from the app's version
		// info.
		String text = new MessageFormat(activity.getString(R.string.new_apk_verion_available))
				.format(new Object[] { activity.app.getVcInfo().versionName });
		// Passes itself as the dialog callback, so the confirm choice arrives at onConfirm.
		DialogHelper.showConfirmDialog(activity, activity.getString(R.string.app_name), text, this);
	}

	public void onConfirm() {
		activity.startApkDownload();
	}
}
