/*
 * Resolves the app's folders on external storage, reads and writes private text files, and keeps
 * the last listed books so one can be removed by position. The base folder is found once and
 * reused, while the cache and download folders beneath it are created on request if absent. Also
 * holds static locale helpers and a raw-resource reader.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Locale;

import com.zalmeno.ibook.BookApp;

public final class FileStorage {
	Context context;
	File baseDir;
	private static int cachedVersion = -1;
	/**
	 * Set by listBooks; removeAt works only on this last snapshot and edits it in place.
	 */
	private List books;

	public FileStorage(Context context) {
		this.context = context;
	}
	
	public File getCacheDir() {
		return ensureCacheDir();
	}
	
	private File ensureCacheDir() {
		File baseDir = getBaseDir();
		File cacheDir = new File(baseDir, "cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	public File getBaseDir() {
		if (baseDir == null) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			baseDir = new File(sdcardDir, "ltBook");
			if (!baseDir.exists()) {
				baseDir.mkdirs();
			}
		}
		return baseDir;
	}
	
	/**
	 * Returns null when reading fails; the stream is closed either way.
	 */
	public static String readRawResource(Resources rs, int resId) {
		InputStream in = rs.openRawResource(resId);
		String rawText = null;

		try {
			rawText = StreamReader.readString(in);
		} catch (IOException e) {
		}
		finally {
			try {
				in.close();
			} catch (IOException e) {
				
			}
		}
		return rawText;
	}

	/**
	 * Reads from the app's private storage; returns null, after printing the stack trace, if the
	 * file is missing or unreadable.
	 */
	public String readFile(String filename) {
		String text = null;
		FileInputStream in = null;
		try {
			in = context.openFileInput(filename);
			text = StreamReader.readString(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					
				}
			}
		}
		return text;
	}
	
	/**
	 * Overwrites any existing file and encodes text as UTF-8; closing the writer also closes the
	 * file stream.
	 */
	public void writeFile(String filename, String text)
		throws IOException {
	    FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
	    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, "utf-8"));
	    try {
	    	writer.write(text);
	    	writer.flush();
	    } finally {
	    	writer.close();
	    }
	}
	
	/**
	 * The library's books (Book objects), the last opened first. removeAt indexes this list.
	 */
	public List listBooks() {
		books = ((BookApp) context.getApplicationContext()).getEpubImporter().listBooks();
		return books;
	}

	/**
	 * Removes the book at index of the last listed books: its row, its unzipped files, its covers
	 * and their cached image (cache key: the entry id). True if the row was deleted.
	 */
	public boolean removeAt(int index) {
		// Before any listBooks call, or with an out-of-range index, nothing is deleted.
		if (books == null || index < 0 || index >= books.size()) {
			return false;
		}
		// Removed from the snapshot first, so later indexes shift down by one, as in a list view
		// that drops the same row.
		Book b = (Book) books.remove(index);
		boolean removed = Book.deleteBook(((BookApp) context.getApplicationContext()).getDatabase(), b.getBookId());
		// new File(dir, "") resolves to dir itself, so an empty name is skipped to keep the whole
		// cache folder from being deleted.
		if (b.getCacheDir() != null && b.getCacheDir().length() > 0) {
			FileUtils.deleteRecursively(new File(getCacheDir(), b.getCacheDir()));
		}
		// Likewise, an empty entry id would name the base folder itself.
		if (b.getEntryId().length() > 0) {
			FileUtils.deleteRecursively(new File(getBaseDir(), b.getEntryId()));
		}
		CoverImageUtils.removeCover(b.getEntryId());
		return removed;
	}

	public File getDownloadDir() {
		File baseDir = getBaseDir();
		File dir = new File(baseDir, "dlcache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * True for any Chinese locale; isChineseLocale also requires the country code CN.
	 */
	public static boolean isChineseLanguage() {
		return Locale.getDefault().getLanguage().equals("zh");
	}
	
	public static boolean isChineseLocale() {
		Locale locale = Locale.getDefault();
		return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
	}
	
	/**
	 * Sets both the JVM default locale and the resources' configuration, so later string lookups
	 * use newLocale.
	 */
	public static void setAppLocale(Activity context, Locale newLocale) {
		Locale.setDefault(newLocale);
		Configuration config = new Configuration();
		config.locale = newLocale;
		Resources resources = context.getResources();
		resources.updateConfiguration(config, null);
	}
	
	/**
	 * Returns 0 if the package lookup fails.
	 */
	public int getVersionCode() {
		
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo("com.zalmeno.ibook", 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}	
		return versionCode;	
	}
	
}
