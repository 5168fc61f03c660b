/*
 * Streams a URL into a file named by setFileName at the external storage root, reporting through
 * one status-bar notification per file name, so the start, progress and done messages replace each
 * other. setFileName must be called before download, since both the file and the notification id
 * come from that name. Errors from the connection or the copy reach the caller after the
 * connection is disconnected.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file to the SD card root, showing the start, progress and done texts in the status bar. */
public class FileDownloader {
	private final Context context;
	private final String startText;
	private final String progressText;
	private final String doneText;
	private String fileName;

	public FileDownloader(Context context, String startText, String progressText, String doneText) {
		this.context = context;
		this.startText = startText;
		this.progressText = progressText;
		this.doneText = doneText;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** @return the downloaded file */
	public File download(String url) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		notify(android.R.drawable.stat_sys_download, startText, startText);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Both timeouts are 20 seconds, so a stalled connect or read throws instead of waiting
		// forever.
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		try {
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				// getContentLength returns -1 when the server sends no length; the total > 0 check
				// below then shows no progress.
				long total = connection.getContentLength();
				long done = 0;
				int shown = 0;
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					// Progress moves in steps of at least ten percent: with total 1000, shown goes
					// from 0 to 10 once done reaches 100, and a chunk that jumps to 37% sets shown
					// to 37, so the next update waits for 47%.
					if (total > 0 && done * 100 / total >= shown + 10) {
						shown = (int) (done * 100 / total);
						notify(android.R.drawable.stat_sys_download, null, progressText + " " + shown + "%");
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
		// doneText is joined to the file name directly, so any separator must already be in
		// doneText.
		notify(android.R.drawable.stat_sys_download_done, doneText + fileName, doneText + fileName);
		return file;
	}

	/**
	 * Every call posts under the same id, fileName.hashCode(), so each new message replaces the
	 * earlier one for this file.
	 */
	private void notify(int icon, String ticker, String text) {
		Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
		notification.setLatestEventInfo(context, fileName, text, PendingIntent.getActivity(context, 0, new Intent(), 0));
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(fileName.hashCode(), notification);
	}
}
