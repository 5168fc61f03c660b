package unnamed;

import java.util.TimerTask;

/** No fix within the time: the request ends and the callback gets null. */
class LocationTimeoutTask extends TimerTask {
	final LocationHelper helper;

	LocationTimeoutTask(LocationHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.stopUpdates();
		helper.callback.onLocation(null);
	}
}
