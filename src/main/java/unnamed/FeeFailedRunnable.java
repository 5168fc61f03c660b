/*
 * When run, calls onUsageFailed on the listener that FirstUsageTracker returns for the stored
 * tracker.
 */
package unnamed;

import cn.evranex.apptrack.FirstUsageTracker;

public class FeeFailedRunnable implements Runnable {
	final FirstUsageTracker tracker;

	public FeeFailedRunnable(FirstUsageTracker ft) {
		this.tracker = ft;
	}

	@Override
	public void run() {
		FirstUsageTracker.getListener(this.tracker).onUsageFailed();
	}
}
