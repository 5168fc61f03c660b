package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

/** Small string settings of the app and its SDKs, kept in SharedPreferences. */
public class PrefsStore {
	private final SharedPreferences prefs;
	private final boolean traceEnabled;

	private PrefsStore(Context context) {
		prefs = context.getSharedPreferences("prefs_store", Context.MODE_PRIVATE);
		traceEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static PrefsStore getInstance(Context context) {
		return new PrefsStore(context);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/** A debug trace: written only in debuggable builds. */
	public void putStringIfEnabled(String key, String value) {
		if (traceEnabled) {
			putString(key, value);
		}
	}
}
