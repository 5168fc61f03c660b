/*
 * Defers one onFailure call so it can be posted as a Runnable: the listener and message given at
 * construction are passed on unchanged when run executes.
 */
package unnamed;

import cn.evranex.update.UpdateListener;

/**
 * Tells the listener, on the main thread, that no update is offered and why.
 */
class UpdateMessageRunnable implements Runnable {

	final UpdateCheckTask task;
	private final UpdateListener listener;
	private final String message;

	UpdateMessageRunnable(UpdateCheckTask task, UpdateListener listener, String message) {
		this.task = task;
		this.listener = listener;
		this.message = message;
	}

	public void run() {
		listener.onFailure(message);
	}
}
