/*
 * Downloads an APK from a URL on the calling thread, naming the file after the URL's last path
 * segment, then starts the install on the UI thread. It does nothing without an SD card path, and
 * on a download error it only prints the stack trace.
 */
package unnamed;

import java.io.File;

import cn.velnorex.normal.MyAppActivity;

/** Downloads an .apk to the SD card, then starts its install. */
public class ApkDownloadTask implements Runnable {
	private final MyAppActivity activity;
	private final String url;

	public ApkDownloadTask(MyAppActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void run() {
		if (activity.getSdCardPath() == null)
			return;
		// The file name drops the query and the path, e.g. "a/b/reader.apk?v=2" gives
		// "reader.apk".
		String name = url;
		if (name.indexOf('?') != -1)
			name = name.substring(0, name.indexOf('?'));
		name = name.substring(name.lastIndexOf('/') + 1);
		FileDownloader downloader = new FileDownloader(activity, name + "\t开始下载", name + "\t正在下载", "已经下载了\t");
		downloader.setFileName(name);
		try {
			final File apk = downloader.download(url);
			// The install runs on the UI thread, after download has returned the finished file.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					MyAppActivity.installApk(activity, apk);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
