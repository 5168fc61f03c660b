/*
 * Runs the book shelf screen. onCreate adds an ad banner, sets up the grid and the optional list
 * view, unzips the bundled assets once, loads the book list, and starts the update, analytics and
 * boot-service work. refreshShelf reloads bookList from the app store, and shelfStyle (0 for grid,
 * 1 for list) picks which of shelfAdapter or alternateShelf redraws. Cover loading goes through a
 * TaskRunner that is created on demand and thrown away in onPause. startApkDownload passes an
 * update URL to DownloadService, and installPendingApk later looks for the finished download and
 * offers it for install.
 */
package com.zalmeno.ibook.shelf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.evranex.apptrack.FirstUsageTracker;
import cn.velnorex.normal.BootBroatcastReceiver;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.download.DownloadService;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import unnamed.AnalyticsTracker;
import unnamed.AdLoaderTask;
import unnamed.AppLog;
import unnamed.VersionInfo;
import unnamed.VersionChecker;
import unnamed.CallerLog;
import unnamed.BitmapBackedDrawable;
import unnamed.UpdateChecker;
import unnamed.BookItemTag;
import unnamed.ConfigStore;
import unnamed.PrefsStore;
import unnamed.AssetUnzipTask;
import unnamed.CoverTask;
import unnamed.TaskRunner;
import unnamed.ImportOpener;
import unnamed.ShelfAdapter;
import unnamed.InfoScreenLauncher;
import unnamed.FileStorage;
import unnamed.DownloadReceiver;
import unnamed.MessageHandler;
import unnamed.ApkDownloadRunnable;
import unnamed.TopButtonListener;
import unnamed.StyleToggleListener;
import unnamed.ResumeRefreshRunnable;
import unnamed.ExitDialogListener;
import unnamed.UpdateCallback;
import unnamed.ItemClickListener;
import unnamed.ShelfTouchListener;
import unnamed.ItemSelectedListener;
import unnamed.ShelfScrollListener;
import unnamed.UpdateCheckThread;
import unnamed.ShelfList;
import unnamed.Book;
import unnamed.DialogHelper;
import unnamed.FileUtils;
import unnamed.GlobalSettings;
import unnamed.CoverImageUtils;
import unnamed.NavScreen;
import unnamed.ActivityTracker;

public class ShelfActivity extends Activity  {

	/**
	 * The style currently shown. 0 is the grid in shelfView and 1 is the ShelfList added as the
	 * flipper's second child. Only applyShelfStyle changes it.
	 */
	private int shelfStyle = 0;

	/**
	 * onResume clears this before testing it, so its "not first run" branch is taken on every
	 * resume, the first one included.
	 */
	boolean firstRun = true;

	private Handler mainHandler;

	private FileStorage storage;

	/**
	 * The raw list from the app store. Positions in it are the positions stored in each grid
	 * item's BookItemTag, which refreshGridItems uses to index into it.
	 */
	private List bookList;

	public ShelfAdapter shelfAdapter;

	private Bitmap defaultCoverBitmap;

	/**
	 * Built once in onCreate from the default_cover bitmap and exposed publicly.
	 */
	public BitmapBackedDrawable placeholderCover;

	private TaskRunner taskRunner;

	private ShelfList alternateShelf;

	private Button topButton;

	private ImageButton styleToggleButton;

	private ViewFlipper shelfFlipper;

	ProgressDialog importDialog;

	public ShelfView shelfView;

	GlobalSettings preferences;

	public BookApp app;

	/**
	 * Channel label sent as custom variable 1 and as an argument of every tracked event.
	 */
	private final String channelName = "谷歌Play";

	private final String trackingId = "UA-XXXXXXXX-X";
	private AnalyticsTracker tracker;
	/**
	 * Holds "v_" plus the package versionName. If the package lookup fails it stays null, and
	 * string concatenation then writes "null" into the tracked paths.
	 */
	private String versionTag;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.onCreate(this);
		storage = new FileStorage(this);
		AppLog.startTimer();
		mainHandler = new Handler();
		resumeHandler = new Handler();
		
		
		app = (BookApp) getApplication();
		preferences = app.getPreferences();
		
		app.getSearchSettings().load();
		
		FileStorage.setAppLocale(this, app.getLocale());
		setContentView(R.layout.main);
		getWindow().setBackgroundDrawable(null);
		defaultCoverBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_cover);
		placeholderCover = new BitmapBackedDrawable(defaultCoverBitmap);
		
		// Must run before onResume, onPause and onDestroy, which use starbooksLoader without a
		// null check.
		startStarbooks();
		// Must run before refreshShelf, which dereferences shelfAdapter for style 0 or
		// alternateShelf for style 1.
		initViews();
		unzipEpubIfNeeded();
		refreshShelf();
		// installPendingApk returns true when no newer downloaded APK is being offered, and only
		// then is a background version check started. It returns false while a download is running
		// or when it found a valid newer APK.
		if (installPendingApk()) {
			VersionChecker vc = new VersionChecker(app);
			UpdateCheckThread uct = new UpdateCheckThread(this, vc);
			uct.start();
		}
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi != null) {
			versionTag = "v_" + pi.versionName;
		}
		// The session has to exist before trackStartup and trackInstallAndOpen run, because both
		// use tracker and versionTag.
		tracker = AnalyticsTracker.getInstance();
		tracker.startSession(trackingId, 60, this);
		trackStartup();
		 trackInstallAndOpen(this);
		new FirstUsageTracker(this).startTracking();
		checkForUpdate(this);
		BootBroatcastReceiver.startServiceFromActivity(this);
		
	}

	public TaskRunner getTaskRunner() {
		if (taskRunner == null)
			taskRunner = new TaskRunner();
		return taskRunner;
	}

	private void loadBookList() {
		bookList = app.getStore().listBooks();
		
	}

	/**
	 * Reloads the list and then refreshes only the view for the current style. The hidden view is
	 * refreshed when applyShelfStyle switches to it.
	 */
	public void refreshShelf() {
		loadBookList();
		if (shelfStyle == 0)
			shelfAdapter.refresh();
		else
			alternateShelf.refresh();
	}

	private void unzipEpubIfNeeded() {
		try {
			// Check if the epub files have been unzipped
			SharedPreferences sharedPreferences = app.getSharedPreferences(
					"book_settings", Context.MODE_PRIVATE);
			// A missing flag counts as true, so a fresh install unzips. This method only reads the
			// flag and never clears it.
			boolean needUnzipEpub = sharedPreferences.getBoolean(
					"needUnzipEpub", true);
			if (needUnzipEpub) {
				unzipAssets();
			}

		} catch (Throwable e) {
			// Any Throwable, from the preferences read or from starting the task, is only logged,
			// and onCreate carries on loading the shelf.
			AppLog.logDebugWithError("extract assets error", e);
		}
	}

	private void unzipAssets() {
		AssetUnzipTask task = new AssetUnzipTask(app,this);
		task.execute();
	}
	

	private void initViews() {
		shelfAdapter = new ShelfAdapter(app, this);
		shelfView = (ShelfView) findViewById(R.id.shelf);
		shelfView.setTextFilterEnabled(true);
		shelfView.setAdapter(shelfAdapter);
		shelfView.setRecyclerListener(shelfAdapter.getRecyclerListener());
		shelfView.setOnScrollListener(new ShelfScrollListener(this, null));
		shelfView.setOnTouchListener(new ShelfTouchListener(this, null));
		shelfView.setOnItemSelectedListener(new ItemSelectedListener(this, null));
		ItemClickListener itemListener = new ItemClickListener(this, null);
		shelfView.setOnItemClickListener(itemListener);
		shelfView.setOnItemLongClickListener(itemListener);
		shelfFlipper = (ViewFlipper) findViewById(R.id.shelf_flipper);
		topButton = (Button) findViewById(R.id.interactive_title);
		topButton.setOnClickListener(new TopButtonListener(this));
		styleToggleButton = (ImageButton) findViewById(R.id.style_toggle_button);
		styleToggleButton.setOnClickListener(new StyleToggleListener(this));
		applyShelfStyle();
	}
	

	/**
	 * Toggles between the two views whenever the saved shelf_style differs from the current style.
	 * For example, saved 1 while showing 0 switches to the list; saved 0 while showing 1 switches
	 * back to the grid. Because it only toggles, any saved value other than the current one
	 * switches to the other style.
	 */
	public void applyShelfStyle() {
		int style = preferences.getInt("shelf_style", 0);

		if (style != shelfStyle) {
			// taskRunner is null after onPause. Otherwise its queued cover jobs are cleared,
			// because they target the view being hidden.
			if (taskRunner != null) {
				taskRunner.clear();
			}

			if (shelfStyle == 0) {
				styleToggleButton.setImageResource(R.drawable.grid_button);
				shelfStyle = 1;
				// The list is built the first time it is needed and added as flipper child 1,
				// which setDisplayedChild(1) then shows.
				if (alternateShelf == null)
					setupAlternateShelf();
				shelfFlipper.setDisplayedChild(1);
				alternateShelf.refresh();
			} else {
				styleToggleButton.setImageResource(R.drawable.list_button);
				shelfStyle = 0;
				shelfFlipper.setDisplayedChild(0);
				shelfAdapter.refresh();
			}
		}
	}

	private void setupAlternateShelf() {
		alternateShelf = new ShelfList(this);
		// ShelfList's onCreate is called directly, with no saved state, before its view is taken
		// and added to the flipper.
		alternateShelf.onCreate(null);
		shelfFlipper.addView(alternateShelf.getView());
	}

	LinearLayout bannerContainer;
	
	AdLoaderTask starbooksLoader;
	private void startStarbooks()
	{
		// The banner is 48 dp converted to pixels. At density 2.0 that is 96 px, and it spans the
		// full width of root_linear_layout.
		float density = getResources().getDisplayMetrics().density;
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int)(48 * density));
		bannerContainer = new LinearLayout(this);
		bannerContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_linear_layout);
		rootLayout.addView(bannerContainer, params);
		
		HashMap m = new HashMap(2);
		m.put("am", 100);
		m.put("mc", 0);
		starbooksLoader = new AdLoaderTask(this, bannerContainer, m, "starbooks");
		starbooksLoader.execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Id 1 is the import progress dialog, which cannot be cancelled. It is also kept in the
		// package-visible importDialog field.
		case 1:
			importDialog = new ProgressDialog(this);
			importDialog.setMessage("Import books...");
			importDialog.setCancelable(false);
			dialog = importDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	protected void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
		if (firstRun) {
			firstRun = false;
		}
		if (resumeHandler == null) {
			resumeHandler = new Handler();
		}
		
		// If the app has a pending flag, it is consumed once and a full refresh is posted to the
		// main thread. Otherwise only covers flagged for refresh are reloaded.
		if (app.consumePending()) {
			mainHandler.post(new ResumeRefreshRunnable(this));
		} else if (!firstRun) {
			refreshCurrentShelf();
		}
		
		// Both download broadcasts go to one receiver. The single unregisterReceiver call in
		// onPause removes every filter registered for it.
		registerReceiver(this.downloadReceiver, new IntentFilter("com.zalmeno.ibook.download.ApkDone"));
		registerReceiver(this.downloadReceiver, new IntentFilter("com.zalmeno.ibook.download.ImportDoneEvent"));
		
		starbooksLoader.resume();
	}

	public void refreshCurrentShelf() {
		if (shelfStyle == 0) {
			refreshGridItems();
		} else
			alternateShelf.refreshCovers();
	}

	private void refreshGridItems() {
		if (shelfView != null) {
			// Walks only the children currently on screen. Each child's tag carries its list
			// position, and a CoverTask is queued for every child marked needsRefresh.
			// getTaskRunner recreates the runner if onPause discarded it.
			for (int i = 0; i < shelfView.getChildCount(); i++) {
				final View thisItem = shelfView.getChildAt(i);
				final BookItemTag tag = (BookItemTag) thisItem.getTag();
				if (tag != null && tag.needsRefresh) {
					Book book = (Book) bookList.get(tag.position);
					CoverTask task = new CoverTask(0, book, app, this,
							shelfView, tag.position);
					getTaskRunner().submit(task);
				}
			}
		}
	}

	protected void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
		// With resumeHandler null, promptApkDownload skips posting the download runnable while the
		// activity is paused. onResume creates a new one.
		resumeHandler = null;
		try {
			// unregisterReceiver throws for a receiver that is not registered. That exception is
			// swallowed here.
			unregisterReceiver(downloadReceiver);
		} catch (Throwable e) {
			
		}
		// The runner is shut down and dropped, so the next cover request builds a fresh one.
		if (taskRunner != null) {
			taskRunner.shutdown();
			taskRunner = null;
		}
		starbooksLoader.pause();
	}

	protected void onStop() {
		super.onStop();
	}

	// called when activity will be destroyed
	protected void onDestroy() {
		super.onDestroy();
		CoverImageUtils.clearCache();
		if (tracker != null) {
			tracker.stopSession();
		}
		starbooksLoader.destroy();
	}

	public void removeBookAt(int index) {
		// The shelf is reloaded only when the store reports that an entry was actually removed.
		if (app.getStore().removeAt(index)) {
			refreshShelf();
		}
	}

	public List getBooks() {
		return bookList;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.shelf_menu_data_sync:
			CallerLog.logCaller();
			ImportOpener.open(this);
			break;
		case R.id.shelf_menu_settings:
			CallerLog.logCaller();
			NavScreen.startNavScreen(this, "MasterSetting",
					103);
			break;
		case R.id.shelf_menu_about:
			CallerLog.logCaller();
			openAbout();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	private void openAbout() {
		InfoScreenLauncher.launch(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens a quit confirmation dialog, and the key is reported as handled.
		// ExitDialogListener handles the user's answer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogHelper.showConfirmDialog(this,
					getString(R.string.confirm_quit_title),
					getString(R.string.confirm_quit_message),
					new ExitDialogListener(this));
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
	
	public Handler messageHandler = new MessageHandler(this);
	private Handler resumeHandler;

	public void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled results are ignored. Request 103 is the settings screen opened from the menu,
		// after which the saved shelf style is applied again. Request 104 passes a coverPath extra
		// to the list view.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 103:
				applyShelfStyle();
				break;
			case 104:
				alternateShelf.updateCover(data.getStringExtra("coverPath"));
				break;
			}
		}
	}
	
	/**
	 * Puts the version name into the new_apk_verion_available template, sends the text to
	 * messageHandler as message 101, and posts a notification that clears itself when tapped and
	 * opens the market details URI. It always uses notification id 1, so a new notice replaces an
	 * older one.
	 */
	public void showDownloadNotification(VersionInfo vi) {
		
		String template = getString(R.string.new_apk_verion_available);
		Object[] args = new Object[1];
		args[0] = vi.versionName;
		MessageFormat format = new MessageFormat(template);
		String text = format.format(args);
		Message message = Message.obtain(messageHandler, 101, text);
		messageHandler.sendMessage(message);
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.ic_stat_x;
		CharSequence tickerText = text;
		long when = System.currentTimeMillis();

		Context context = getApplicationContext();
		CharSequence contentTitle = getString(R.string.app_name);
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalmeno.ibook"));
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, contentTitle, text, contentIntent);

		int APK_DOWNLOAD_MESSAGE = 1;
		nm.notify(APK_DOWNLOAD_MESSAGE, notification);
	}
	
	
	private Runnable downloadRunnable = new ApkDownloadRunnable(this);
	
	/**
	 * Without a download URL, only the message-101 text is sent. With a URL, ApkDownloadRunnable
	 * is posted, unless resumeHandler is null because the activity is paused, in which case
	 * nothing happens.
	 */
	public void promptApkDownload() {
		VersionInfo vi = app.getVcInfo();
		if (vi.downloadUrl == null) {
			String template = getString(R.string.new_apk_verion_available);
			Object[] args = new Object[1];
			args[0] = vi.versionName;
			MessageFormat format = new MessageFormat(template);
			String message = format.format(args);
			Message m = Message.obtain(messageHandler, 101, message);
			messageHandler.sendMessage(m);
		} else if (resumeHandler != null) {
			resumeHandler.post(downloadRunnable);
		}
	}

	/**
	 * Marks the download as in progress before starting the service, so installPendingApk returns
	 * false until that flag is cleared. The URL is also used as the entryId.
	 */
	public void startApkDownload() {
		VersionInfo vi = app.getVcInfo();
		if (vi.downloadUrl != null) {
			app.setApkDownloading(true);
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("ftype", "apk");
			intent.putExtra("entryId", vi.downloadUrl);
			intent.putExtra("url", vi.downloadUrl);
			intent.putExtra("vc", vi.versionCode);
			intent.putExtra("vt", vi.versionName);
			intent.putExtra("title", getString(R.string.app_name) + " " + vi.versionName);
			this.startService(intent);
		}
	}

	public boolean installPendingApk() {
		if (app.isApkDownloading()) {
			return false;
		}
		// Picks the first *.apk.ai file in the download directory. It is a properties file giving
		// the target version ("vc", "vt"), and its APK sits beside it under the same name without
		// ".ai". If the directory cannot be listed or no such file exists, the method returns
		// true.
		File downloadDir = storage.getDownloadDir();
		String filename = null;
		String[] names = downloadDir.list();
		if (names != null) {
			for (String name : names) {
				if (name.endsWith(".apk.ai")) {
					filename = name;
					break;
				}
			}
			if (filename == null) {
				return true;
			}
		} else {
			return true;
		}
		
		File aiFile = new File(downloadDir, filename);
		// Drops the three characters ".ai", so "x.apk.ai" becomes "x.apk".
		String apkFileName = filename.substring(0, filename.length() - 3);
		File apkFile = new File(downloadDir, apkFileName);

		Properties config;
		try {
			config = FileUtils.loadProperties(aiFile);
		} catch (IOException e) {
			// the config can't be read, delete the file
			aiFile.delete();
			return true;
		}
		// A missing or unparsable "vc" stays 0. The check below then treats the download as stale
		// whenever getVersionCode is 0 or more.
		int vc = 0;
		String tag;

		try {
			vc = Integer.parseInt(config.getProperty("vc"));
		} catch (Exception e) {}
		tag = config.getProperty("vt");

		if (vc <= storage.getVersionCode()) {
			// already the same version installed
			aiFile.delete();
			apkFile.delete();
			return true;
		}

		// The archive itself is also checked. It must parse, carry this package name and have a
		// higher versionCode than the installed one, or both files are deleted.
		PackageInfo archiveInfo = getPackageManager().getPackageArchiveInfo(
				apkFile.getPath(), 0);
		if (archiveInfo == null
				|| !getPackageName().equals(archiveInfo.packageName)
				|| archiveInfo.versionCode <= storage.getVersionCode()) {
			// the package is not a newer version of this application
			aiFile.delete();
			apkFile.delete();
			return true;
		}

		// The installer opens only if the properties file was modified within the last 24 h
		// (86,400,000 ms). An older download that passes every check is kept but not offered, and
		// false is still returned, so no new version check starts.
		long now = System.currentTimeMillis();
		long modified = aiFile.lastModified();
		if (now - modified <= 24*3600*1000) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			startActivity(intent);
		}
		return false;
	}
	
	private void trackStartup() {
		if(tracker!=null){
		tracker.setCustomVar(1, channelName, "0");
		tracker.trackPageView(versionTag+"/mt/android/startbook/main");
		tracker.dispatch();}
	}

	public static void checkForUpdate(final Activity activity) {

		// The stored time is a string holding milliseconds, and "0" means never shown. If it was
		// less than 24 h ago nothing is checked; for example, a time 10 h ago skips the check.
		// Otherwise the check runs on any network, and the callback receives this run's time.
		long lastShowUpdateTime = Long.parseLong(PrefsStore.getInstance(activity)
				.getString("last_show_update_time", "0"));
		long currentTime = System.currentTimeMillis();

		if (lastShowUpdateTime != 0
				&& (currentTime - lastShowUpdateTime < 24 * 3600 * 1000)) {
			CallerLog.log("updateApp last_show_update_time < one day");
		} else {
			CallerLog.log("check if had new version and need update the app!");
			UpdateChecker.setWifiOnly(false);
			UpdateChecker.checkUpdate(activity, new UpdateCallback(activity,currentTime));
		}
	}

	/**
	 * First sends a once-a-day event, then sorts the launch using the version tag saved in the
	 * google_analytics config. With no root directory it counts as an open. A saved "0" counts as
	 * a new install, a different tag as an upgrade, and the same tag as an open. Install and
	 * upgrade store the current tag, so the next launch counts as an open.
	 */
	private void trackInstallAndOpen(Activity activity) {

		String packageName = activity.getPackageName();
		Properties pro = ConfigStore.load("google_analytics");
		String savedVersionTag = ConfigStore.getProperty(pro, packageName, "0");
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(new Date(currentTime));
		// Compares yyyy-MM-dd strings rather than elapsed time, so the daily event fires on the
		// first launch of each calendar day. The 1980-01-01 default makes the first ever launch
		// report.
		if (!dateString.equals(PrefsStore.getInstance(activity).getString("lastrepordTime",
				"1980-01-01"))) {
			tracker.trackEvent(versionTag, channelName, "每日用户数", 1);
			tracker.trackEvent("每日用户数", channelName, versionTag, 1);
			tracker.dispatch();
			PrefsStore.getInstance(activity).putString("lastrepordTime", dateString);
		}

		// With no root directory, the saved tag is neither trusted nor written, and the launch is
		// reported only as an open.
		if( ConfigStore.getRootDir() == null){
			tracker.trackEvent(versionTag, channelName, "打开次数", 1);
			tracker.trackEvent("打开次数", channelName, versionTag, 1);
			tracker.dispatch();
			CallerLog.log("sd card can not found!");
			CallerLog.log("----open" + versionTag);
		}else if (savedVersionTag.equals("0")) {
			tracker.trackEvent(versionTag, channelName, "新安装", 100);
			tracker.trackEvent("新安装", channelName, versionTag, 100);
			tracker.dispatch();
			pro.put(packageName, versionTag + "");
			ConfigStore.save(pro, "google_analytics");
			CallerLog.log("----install" + versionTag);
		} else if (!savedVersionTag.equals(versionTag)) {
			tracker.trackEvent(versionTag, channelName, savedVersionTag + "版本升级" + versionTag,
					20);
			tracker.trackEvent("版本升级", channelName, versionTag, 20);
			tracker.dispatch();
			pro.put(packageName, versionTag + "");
			ConfigStore.save(pro, "google_analytics");
			CallerLog.log(savedVersionTag + "----_update_to_" + versionTag);
		} else {
			tracker.trackEvent(versionTag, channelName, "打开次数", 1);
			tracker.trackEvent("打开次数", channelName, versionTag, 1);
			tracker.dispatch();
			CallerLog.log("----open" + versionTag);
		}


	}
}
