/*
 * A worker thread for one DownloadService task. It streams the url into a cache file and shows
 * progress in a notification. Then it either imports an epub or keeps an apk with a version file,
 * and broadcasts the matching done intent. Whether the task succeeds or fails, the finally block
 * cancels the notification, frees the entry id and takes the worker off the active list. It then
 * chains the next pending task, or stops the service once nothing is pending or active.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.download.DownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Runs one DownloadTask of DownloadService: fetches the url into the download cache, then imports
 * an epub onto the shelf (ImportDoneEvent) or records an apk's version beside it (ApkDone). On
 * success and on failure it frees the entry, then starts the next queued task, and stops the
 * service when nothing is left.
 */
public class DownloadThread extends Thread {
	private final Context context;
	private final DownloadService service;
	private final DownloadTask task;

	public DownloadThread(Context context, DownloadService service, DownloadTask task) {
		this.context = context;
		this.service = service;
		this.task = task;
	}

	public void run() {
		BookApp app = DownloadService.getApp(service);
		NotificationManager nm = DownloadService.getNotificationManager(service);
		// Each run takes its own notification id, which is used for the progress updates and
		// cancelled at the end.
		int noteId = DownloadService.getNextRequestCode(service);
		File file = null;
		try {
			file = DownloadService.createFile(service, task);
			fetch(file, nm, noteId);
			// An apk file is kept for installing, and a properties file named after it plus ".ai"
			// holds vc and vt for later reading.
			if ("apk".equals(task.format)) {
				Properties p = new Properties();
				p.setProperty("vc", String.valueOf(task.info.versionCode));
				p.setProperty("vt", String.valueOf(task.info.versionName));
				OutputStream out = new FileOutputStream(file.getPath() + ".ai");
				try {
					p.store(out, null);
				} finally {
					out.close();
				}
				// ApkDone is sent only after the version file is closed, so the receiver finds it
				// complete.
				context.sendBroadcast(DownloadService.getApkDoneIntent(service));
			} else {
				InputStream in = new FileInputStream(file);
				try {
					app.getEpubImporter().importEpub(in, task.entryId);
				} finally {
					in.close();
				}
				// The epub's cache file is no longer needed once the import has read it.
				file.delete();
				context.sendBroadcast(DownloadService.getImportDoneIntent(service));
			}
		} catch (Throwable e) {
			AppLog.logDebug("download failed: " + task.url + ": " + e);
			if (file != null) {
				file.delete();
			}
		} finally {
			if (nm != null) {
				nm.cancel(noteId);
			}
			// Freeing the entry id lets the same book be requested again.
			app.removeActiveId(task.entryId);
			// The worker leaves the active list before startNext, so the empty-list check there
			// can stop the service.
			DownloadService.removeWorkerFrom(service, this);
			startNext();
		}
	}

	private void fetch(File file, NotificationManager nm, int noteId) throws IOException {
		HttpGet request = new HttpGet(task.url);
		HttpResponse response = HttpUtils.executeRequest(request);
		HttpEntity entity = response.getEntity();
		try {
			int status = response.getStatusLine().getStatusCode();
			// Only a 200 with a body is accepted; anything else throws and reaches run's catch.
			if (status != 200 || entity == null) {
				throw new IOException("HTTP " + status);
			}
			long total = entity.getContentLength();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int lastShown = -1;
				// The loop ends when read returns -1 at end of stream.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					// Example: 500,000 of 2,000,000 bytes gives 25; an unknown length (-1) shows
					// 0% throughout.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// The notification changes only when the tens digit changes: 25 to 29 posts
					// nothing, while 30 posts again. This keeps updates to about eleven per
					// download.
					if (nm != null && percent / 10 != lastShown) {
						lastShown = percent / 10;
						notifyProgress(nm, noteId, percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			if (entity != null) {
				// Consuming the entity releases the connection, even after an HTTP error or a
				// write failure.
				entity.consumeContent();
			}
		}
	}

	private void notifyProgress(NotificationManager nm, int noteId, int percent) {
		Notification n = new Notification(android.R.drawable.stat_sys_download, task.title, System.currentTimeMillis());
		// The ongoing flag keeps the progress entry from being swiped away, and its PendingIntent
		// wraps an empty Intent.
		n.flags = Notification.FLAG_ONGOING_EVENT;
		n.setLatestEventInfo(context, task.title, percent + "%", PendingIntent.getActivity(context, 0, new Intent(), 0));
		nm.notify(noteId, n);
	}

	/** The service itself only queues tasks, so each finished worker starts the next one. */
	private void startNext() {
		// Locking the service keeps two workers that finish together from taking the same pending
		// task or deciding the stop twice.
		synchronized (service) {
			LinkedList pending = DownloadService.getPendingTasks(service);
			if (!pending.isEmpty()) {
				DownloadThread next = new DownloadThread(context, service, (DownloadTask) pending.removeFirst());
				// The new worker is recorded as active before it starts, so a worker that finishes
				// meanwhile won't stop the service.
				DownloadService.getActiveTasks(service).add(next);
				next.start();
			} else if (DownloadService.getActiveTasks(service).isEmpty()) {
				// The service stops only when nothing is pending and no other worker is still
				// running.
				service.stopSelf();
			}
		}
	}
}
