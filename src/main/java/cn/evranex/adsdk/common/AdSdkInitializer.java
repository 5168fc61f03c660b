/*
 * Checks once per process that the host app holds the SDK's network permissions and logs an error
 * for each one missing. A synchronized static flag makes later calls return at once.
 */
package cn.evranex.adsdk.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * One-time set-up of the ad SDK: checks that the host app declares the permissions the SDK needs.
 * Safe to call any number of times.
 */
public final class AdSdkInitializer {
	private static boolean initialized;

	public static synchronized void initialize(Context context) {
		// A null context returns before the flag is set, so a later call with a real context still
		// runs the checks.
		if (initialized || context == null)
			return;
		// The flag is set before the checks, so a missing permission is reported only once, not on
		// every call.
		initialized = true;
		String[] needed = { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE };
		for (String permission : needed) {
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				Log.e("EXAMPLEADS-AD", "Add <uses-permission android:name=\"" + permission + "\"/> to AndroidManifest.xml, or no ad is shown.");
		}
	}
}
