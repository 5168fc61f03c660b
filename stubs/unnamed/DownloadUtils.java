/*
 * The context is ignored, and reportStat writes params to the debug log.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad network SDK's DownloadUtils: its reportStat pings the network's statistics
 * server with the update-check parameters. Here it only logs them; nothing is sent.
 */
public final class DownloadUtils {

	public static void reportStat(Context context, String params) {
		Log.d("DownloadUtils", "reportStat " + params);
	}
}
