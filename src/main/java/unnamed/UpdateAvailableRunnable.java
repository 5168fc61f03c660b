/*
 * Delivers an update result to an UpdateListener. run reads UpdateChecker's static latestVersion
 * and updateContent when it runs, so it reports whatever they hold at that moment.
 */
package unnamed;

import cn.evranex.update.UpdateListener;

/**
 * Tells the listener, on the main thread, that a newer version is offered: its version
 * (app_version) and the server's text about it (app_content).
 */
class UpdateAvailableRunnable implements Runnable {

	final UpdateCheckTask task;
	private final UpdateListener listener;

	UpdateAvailableRunnable(UpdateCheckTask task, UpdateListener listener) {
		this.task = task;
		this.listener = listener;
	}

	public void run() {
		listener.onSuccess(UpdateChecker.latestVersion, UpdateChecker.updateContent);
	}
}
