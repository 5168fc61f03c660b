/*
 * Started service that queues downloads described by start intents. Each intent carries entryId,
 * url, title and ftype, plus vc and vt for APKs; an intent without a url, or whose entryId is
 * already active in the app, is dropped. A task runs on its own DownloadThread listed in
 * activeTasks, or waits in pendingTasks when more than three are running. Static helpers take the
 * service instance so worker threads can reach its private state, and all changes to that state go
 * through methods synchronized on the service. It also hands out request codes and unique download
 * file names.
 */
package com.zalmeno.ibook.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.zalmeno.ibook.BookApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.AppLog;
import unnamed.DownloadTask;
import unnamed.DownloadThread;
import unnamed.FileStorage;
import unnamed.VersionInfo;

public class DownloadService extends Service {

	/**
	 * Gates debug logging.
	 */
	private static boolean DEBUG = false;

	public static boolean isDebug() {
		return DEBUG;
	}

	public static BookApp getApp(DownloadService instance) {
		return instance.app;
	}

	public static ArrayList getActiveTasks(DownloadService instance) {
		return instance.activeTasks;
	}

	public static LinkedList getPendingTasks(DownloadService instance) {
		return instance.pendingTasks;
	}

	public static NotificationManager getNotificationManager(
			DownloadService instance) {
		return instance.notificationManager;
	}

	public static FileStorage getStore(DownloadService instance) {
		return instance.store;
	}

	public static Intent getImportDoneIntent(DownloadService instance) {
		return instance.importDoneIntent;
	}

	public static Intent getApkDoneIntent(DownloadService instance) {
		return instance.apkDoneIntent;
	}

	/**
	 * Broadcast intents exposed to workers through the static getters.
	 */
	private Intent importDoneIntent = new Intent(
			"com.zalmeno.ibook.download.ImportDoneEvent");
	private Intent apkDoneIntent = new Intent(
			"com.zalmeno.ibook.download.ApkDone");

	/**
	 * Class constructor
	 */
	public DownloadService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding always throws, so clients may only start the service.
		throw new UnsupportedOperationException(
				"Cannot bind to Download Service");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Seeds request codes from the clock cut down to an int; a negative seed is negated, so -5
		// becomes 5.
		requestCode = (int) System.currentTimeMillis();
		if (requestCode < 0) {
			requestCode = -requestCode;
		}
		app = (BookApp) getApplication();
		store = new FileStorage(this);
		activeTasks = new ArrayList(5);
		pendingTasks = new LinkedList();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		if ((activeTasks.size() > 0 || pendingTasks.size() > 0) && DEBUG) {
			AppLog.logDebug("not empty in DownloadService onDestroy()");
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		startDownload(intent, startId);
	}

	/**
	 * Synchronized so the active-id check and addActiveId below are not interleaved with another
	 * start on this service.
	 */
	private synchronized void startDownload(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			Bundle b = intent.getExtras();
			String entryId = b.getString("entryId");
			String url = b.getString("url");
			String title = b.getString("title");
			String format = b.getString("ftype");
			if (DEBUG)
				AppLog.logDebug("startDownload, url=" + url + ", title="
						+ title);
			if (url != null) {
				if (!app.isActiveId(entryId)) {
					DownloadTask dt = new DownloadTask(entryId, url, title);
					if (format != null) {
						dt.format = format;
						// For APKs, a VersionInfo is built from the int "vc", the string "vt" and
						// the download url.
						if ("apk".equals(format)) {
							dt.info = new VersionInfo(b.getInt("vc"), b
									.getString("vt"), url);
						}
					}
					enqueueDownload(dt);
					// Once marked active, later intents with the same entryId are ignored until
					// the id is removed.
					app.addActiveId(entryId);
				}
			}
		}
	}

	private synchronized void enqueueDownload(DownloadTask dt) {
		if (isBusy()) {
			pendingTasks.add(dt);
		} else {
			runDownload(dt);
		}
	}

	/**
	 * Busy only above three, so four tasks run at once: with four active, a fifth goes to
	 * pendingTasks.
	 */
	private boolean isBusy() {
		return activeTasks.size() > 3;
	}

	private synchronized void runDownload(DownloadTask dt) {
		DownloadThread dtr = new DownloadThread(this, this, dt);
		activeTasks.add(dtr);
		dtr.start();
	}

	public static void removeWorkerFrom(DownloadService instance,
			DownloadThread worker) {
		instance.removeWorker(worker);
	}

	private synchronized void removeWorker(DownloadThread worker) {
		activeTasks.remove(worker);
	}

	public static File createFile(DownloadService instance, DownloadTask dt)
			throws IOException {
		return instance.createDownloadFile(dt);
	}

	/**
	 * Names the file by the current millisecond and the task format, counting up past taken names:
	 * if 5000.epub exists, 5001.epub is tried. The lock stops two workers of this service from
	 * claiming one name.
	 */
	private synchronized File createDownloadFile(DownloadTask dt)
			throws IOException {
		long id = System.currentTimeMillis();
		File rootDir = store.getDownloadDir();
		for (;;) {
			File f = new File(rootDir, id + "." + dt.format);
			if (!f.exists()) {
				f.createNewFile();
				return f;
			} else {
				id++;
			}
		}
	}

	private BookApp app;

	private ArrayList activeTasks;

	private LinkedList pendingTasks;

	private NotificationManager notificationManager;

	private FileStorage store;

	public static int getNextRequestCode(DownloadService instance) {
		return instance.nextRequestCode();
	}

	/**
	 * Post-increment returns the current code and advances it, so each call yields a new value.
	 */
	private synchronized int nextRequestCode() {
		return requestCode++;
	}

	private int requestCode;
}
