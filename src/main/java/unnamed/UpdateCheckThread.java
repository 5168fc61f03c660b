/*
 * Runs VersionChecker.checkForUpdate off the calling thread. When it returns true, the remote
 * VersionInfo is stored in the app and promptApkDownload is called from this worker thread.
 */
package unnamed;

import com.zalmeno.ibook.shelf.ShelfActivity;

/**
 * Asks the app's update server off the UI thread; a newer version is kept in the app and offered.
 */
public class UpdateCheckThread extends Thread {

	final ShelfActivity activity;
	final VersionChecker checker;

	public UpdateCheckThread(ShelfActivity activity, VersionChecker checker) {
		this.activity = activity;
		this.checker = checker;
	}

	public void run() {
		if (checker.checkForUpdate()) {
			activity.app.setVcInfo(checker.getRemoteInfo());
			activity.promptApkDownload();
		}
	}
}
