/*
 * Process-wide application state, built once in onCreate and handed to screens and services
 * through getters. It holds the file store, the theme and settings managers, the database and EPUB
 * helpers, and a few shared flags. The pending flag and the list of active download ids are
 * reached only through synchronized methods, so threads share one lock on this object. It also
 * turns error codes into strings and picks the UI locale from a saved "lang" index, falling back
 * to the device locale. On termination it closes the database and saves theme and settings.
 */
package com.zalmeno.ibook;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import unnamed.DatabaseManager;
import unnamed.EpubImporter;
import unnamed.FileStorage;
import unnamed.SearchSettings;
import unnamed.GlobalSettings;
import unnamed.ThemeManager;
import unnamed.VersionInfo;

public class BookApp extends Application {

	private boolean apkDownloading;

	/**
	 * One-shot flag: setPending raises it and consumePending reports it once and lowers it.
	 */
	private boolean pending = false;

	@Override
	public void onCreate() {
		super.onCreate();
		store = new FileStorage(this);
		themeManager = new ThemeManager(this);
		preferences = new GlobalSettings(this);
		searchSettings = new SearchSettings(this);
		random = new Random();
		initHelpers();
	}

	private void initHelpers() {
		databaseHelper = new DatabaseManager(this);
		epubImporter = new EpubImporter(this);
		// Holds entry ids of downloads in progress; DownloadService adds an id each time it queues
		// a task, and the capacity of 3 is only an initial size.
		activeIds = new ArrayList(3);
		extras = new Hashtable(7);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		databaseHelper.getOpenHelper().close();
		themeManager.save();
		preferences.save();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public void clearUnzipFlag() {
		// Writes false for "needUnzipEpub" in the private "book_settings" preferences; commit
		// writes synchronously before returning.
		SharedPreferences.Editor edit = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		edit.putBoolean("needUnzipEpub", false);
		edit.commit();
	}

	private ArrayList activeIds;

	private ThemeManager themeManager;

	private GlobalSettings preferences;

	SearchSettings searchSettings;

	private DatabaseManager databaseHelper;

	private EpubImporter epubImporter;

	private Hashtable extras;

	private VersionInfo vcInfo;

	public FileStorage store;

	public Map getExtras() {
		return extras;
	}

	static final String PREFS_NAME = "book_settings";

	private Random random;

	public FileStorage getStore() {
		return store;
	}

	public ThemeManager getThemeManager() {
		return themeManager;
	}

	public GlobalSettings getPreferences() {
		return preferences;
	}

	public SearchSettings getSearchSettings() {
		return searchSettings;
	}

	public DatabaseManager getDatabaseHelper() {
		return databaseHelper;
	}

	public EpubImporter getEpubImporter() {
		return epubImporter;
	}

	public SQLiteDatabase getDatabase() {
		return databaseHelper.getDatabase();
	}

	public synchronized void setPending() {
		this.pending = true;
	}

	/**
	 * Returns the old value and clears it: after one setPending, the first call returns true and
	 * later calls return false until the flag is set again.
	 */
	public synchronized boolean consumePending() {
		boolean r = this.pending;
		if (this.pending) {
			this.pending = false;
		}
		return r;
	}

	/**
	 * These three share the instance lock with the pending methods, so the list is never changed
	 * while another thread reads it.
	 */
	public synchronized void addActiveId(String id) {
		activeIds.add(id);
	}

	public synchronized void removeActiveId(String id) {
		activeIds.remove(id);
	}

	public synchronized boolean isActiveId(String id) {
		return activeIds.contains(id);
	}

	/** Whether the shelf holds the book downloaded under entryId. */
	public boolean hasBook(String entryId) {
		return epubImporter.hasEntry("entryid", entryId);
	}

	/** The downloads in flight: contains(column, value) asks for one of their ids. */
	public BookApp getDownloadStore() {
		return this;
	}

	/**
	 * The column argument is ignored; only value is looked up among active download ids.
	 */
	public boolean contains(String column, String value) {
		return isActiveId(value);
	}

	/**
	 * Codes 101 to 104 map to network, parse, not-found and server messages; any other code, such
	 * as 0 or 105, gets the unknown-error string.
	 */
	public String getMessageForCode(int code) {
		String result = null;
		switch (code) {
		case 101:
			result = getString(R.string.error_network);
			break;
		case 102:
			result = getString(R.string.error_parse);
			break;
		case 103:
			result = getString(R.string.error_not_found);
			break;
		case 104:
			result = getString(R.string.error_server);
			break;
		default:
			result = getString(R.string.error_unknown);
		}
		return result;
	}

	/**
	 * A saved "lang" index wins; the detected index is only the default. Index 1 gives zh_CN, 2
	 * gives zh_TW, and any other value gives English. Example: no saved index on a zh_HK device
	 * detects 2, so zh_TW is returned.
	 */
	public Locale getLocale() {
		int detectedIndex = detectLanguageIndex();
		int selectedIndex = preferences.getInt("lang", detectedIndex);
		Locale locale = new Locale("en");
		switch (selectedIndex) {
		case 1:
			locale = new Locale("zh", "CN");
			break;
		case 2:
			locale = new Locale("zh", "TW");
			break;
		default:
		}
		return locale;
	}

	/**
	 * English gives 0, Chinese in CN gives 1, Chinese with any other country gives 2, and every
	 * other language falls back to 0.
	 */
	private int detectLanguageIndex() {
		Locale deviceLocale = Locale.getDefault();
		String language = deviceLocale.getLanguage();
		String country = deviceLocale.getCountry();
		boolean isChinese = "zh".equals(language);
		boolean isEnglish = "en".equals(language);
		if (isEnglish) {
			return 0;
		} else if (isChinese) {
			if ("CN".equals(country)) {
				return 1;
			} else {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * @return the vcInfo
	 */
	public VersionInfo getVcInfo() {
		return vcInfo;
	}

	/**
	 * @param vcInfo
	 *            the vcInfo to set
	 */
	public void setVcInfo(VersionInfo vcInfo) {
		this.vcInfo = vcInfo;
	}

	/**
	 * Unlike the pending flag, this flag is read and written without the lock.
	 */
	public void setApkDownloading(boolean downloading) {
		this.apkDownloading = downloading;
	}

	public boolean isApkDownloading() {
		return this.apkDownloading;
	}

}
