/*
 * When run, calls onFeeRecorded on the listener that FirstUsageTracker returns for the stored
 * tracker.
 */
package unnamed;

import cn.evranex.apptrack.FirstUsageTracker;

public class FeeRecordedRunnable implements Runnable {
	final FirstUsageTracker tracker;

	public FeeRecordedRunnable(FirstUsageTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		FirstUsageTracker.getListener(tracker).onFeeRecorded();
	}
}
