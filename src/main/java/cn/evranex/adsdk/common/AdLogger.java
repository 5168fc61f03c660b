/*
 * Gates debug logging on one flag that init reads from Log.isLoggable for the SDK tag. Until init
 * runs the flag is false and debug prints nothing; a later property change needs another init.
 */
package cn.evranex.adsdk.common;

import android.util.Log;

/**
 * Debug log of the ad SDK; on when the tag EXAMPLEADS-AD is loggable at DEBUG
 * (adb shell setprop log.tag.EXAMPLEADS-AD DEBUG).
 */
public final class AdLogger {
	private static final String TAG = "EXAMPLEADS-AD";
	private static boolean enabled;

	public static void init() {
		enabled = Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void debug(String message) {
		if (enabled)
			Log.d(TAG, message);
	}
}
