/*
 * The FirstUsageTracker listener used when the app supplies none. It only writes each outcome to
 * the Android log under tag "APP-TA": info for recorded usage, and warnings for a missing config
 * or a failed report.
 */
package unnamed;

import android.util.Log;

import cn.evranex.apptrack.FirstUsageTracker;

/** Logs the tracking results when the app gives no listener. */
public class DefaultTrackerListener implements FirstUsageTracker.TrackerListener {
	final FirstUsageTracker tracker;

	public DefaultTrackerListener(FirstUsageTracker tracker) {
		this.tracker = tracker;
	}

	public void onUsageRecorded() {
		Log.i("APP-TA", "usage recorded");
	}

	public void onNotConfigured() {
		Log.w("APP-TA", "casee_pt.txt not found: usage not tracked");
	}

	public void onUsageFailed() {
		Log.w("APP-TA", "usage report failed");
	}

	public void onFeeRecorded() {
		Log.i("APP-TA", "first usage recorded");
	}
}
