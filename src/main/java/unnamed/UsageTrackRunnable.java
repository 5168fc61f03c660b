package unnamed;

import cn.evranex.apptrack.FirstUsageTracker;

public class UsageTrackRunnable implements Runnable {
	final FirstUsageTracker tracker;

	public UsageTrackRunnable(FirstUsageTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		FirstUsageTracker.getListener(tracker).onFeeRecorded();
	}
}
