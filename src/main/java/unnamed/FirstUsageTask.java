package unnamed;

import cn.evranex.apptrack.FirstUsageTracker;

public class FirstUsageTask implements Runnable {
	final FirstUsageTracker tracker;

	public FirstUsageTask(FirstUsageTracker ft) {
		this.tracker = ft;
	}

	@Override
	public void run() {
		FirstUsageTracker.getListener(this.tracker).onUsageFailed();
	}
}
