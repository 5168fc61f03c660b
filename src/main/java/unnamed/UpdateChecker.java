/*
 * A static holder and entry point. checkUpdate can require Wi-Fi, then hands the listener to the
 * single UpdateClient. The static fields keep the last server answer for UpdateClient,
 * UpdateAvailableRunnable and UpdateCallback to read.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.evranex.update.UpdateListener;

/**
 * Entry of the ad network's update check. UpdateCheckTask leaves the server's answer here:
 * latestVersion (app_version, a version code), updateUrl (app_download_url), updateContent
 * (app_content) and state 1 once a newer version was found.
 */
public final class UpdateChecker {

	static String latestVersion;
	static String updateUrl;
	static String updateContent;
	static int state;

	private static boolean wifiOnly;

	public static void setWifiOnly(boolean onlyOnWifi) {
		wifiOnly = onlyOnWifi;
	}

	/**
	 * Checks on a worker thread and answers the listener on the thread of the first call, which
	 * must have a Looper. With wifiOnly set and no Wi-Fi connection nothing is checked.
	 */
	public static void checkUpdate(Context context, UpdateListener listener) {
		// When the Wi-Fi check returns early, no request is made and the listener gets no callback
		// at all.
		if (wifiOnly) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo can return null on a device without Wi-Fi, which is treated the same
			// as not connected.
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi == null || !wifi.isConnected()) {
				return;
			}
		}
		UpdateClient.getInstance(context).checkUpdate(listener);
	}
}
