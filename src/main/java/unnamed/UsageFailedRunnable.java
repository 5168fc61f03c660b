/*
 * Runnable whose run calls onUsageFailed on the listener that FirstUsageTracker.getListener
 * returns for the stored tracker.
 */
package unnamed;

import cn.evranex.apptrack.FirstUsageTracker;

public class UsageFailedRunnable implements Runnable {
	final FirstUsageTracker tracker;

	public UsageFailedRunnable(FirstUsageTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		FirstUsageTracker.getListener(tracker).onUsageFailed();
	}
}
