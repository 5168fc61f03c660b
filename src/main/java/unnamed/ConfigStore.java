/*
 * Reads and writes Properties files at the SD-card root, and skips quietly when no card is
 * mounted. It also decides from the stored first-open time whether the activation service may
 * start.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/** Properties files on the SD-card root, and the rule that gates the activation service. */
public class ConfigStore {
	/** RegistService is started once a day has passed since the first open. */
	static final long REFRESH_DELAY = 24L * 3600 * 1000;

	/** The SD-card root, or null when no card is mounted. */
	public static File getRootDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory();
	}

	/** The file's properties; empty when there is no card or no file. */
	public static Properties load(String name) {
		File root = getRootDir();
		// Without a card, f is null and the method falls through to an empty Properties.
		File f = root == null ? null : new File(root, name);
		if (f != null && f.exists()) {
			try {
				return FileUtils.loadProperties(f);
			} catch (IOException e) {
				Log.w("ConfigStore", name + ": " + e);
			}
		}
		return new Properties();
	}

	public static String getProperty(Properties props, String key, String defValue) {
		return props.getProperty(key, defValue);
	}

	public static void save(Properties props, String name) {
		File root = getRootDir();
		// Without a card the properties are not written, and no error is raised.
		if (root == null) {
			return;
		}
		try {
			FileUtils.saveProperties(props, new File(root, name));
		} catch (IOException e) {
			Log.w("ConfigStore", name + ": " + e);
		}
	}

	public static boolean isRefreshDue(Context context) {
		// firstOpenTime is stored as a string of epoch milliseconds; if it is absent, the refresh
		// is never due.
		String firstOpen = PrefsStore.getInstance(context).getString("firstOpenTime", null);
		if (firstOpen == null) {
			return false;
		}
		try {
			// Example: a first open at 1,000 ms and a current time of 86,401,000 ms give
			// 86,400,000, which equals the delay, so the result is true.
			return System.currentTimeMillis() - Long.parseLong(firstOpen) >= REFRESH_DELAY;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
