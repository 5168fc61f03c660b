/*
 * Runs FirstUsageTracker.trackUsage on its own thread once start() is called.
 */
package unnamed;

import cn.evranex.apptrack.FirstUsageTracker;

public class TrackingThread extends Thread {
	final FirstUsageTracker tracker;

	public TrackingThread(FirstUsageTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		tracker.trackUsage();
	}
}
