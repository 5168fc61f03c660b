/*
 * Runnable whose run calls onUsageRecorded on the listener that FirstUsageTracker.getListener
 * returns for the stored tracker.
 */
package unnamed;

import cn.evranex.apptrack.FirstUsageTracker;

public class UsageRecordedRunnable implements Runnable {
	final FirstUsageTracker tracker;

	public UsageRecordedRunnable(FirstUsageTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		FirstUsageTracker.getListener(tracker).onUsageRecorded();
	}
}
