package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the shelf's cover tasks one after another on a background thread.
 */
public class TaskRunner {

	private final LinkedBlockingQueue queue = new LinkedBlockingQueue();

	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
			0L, TimeUnit.MILLISECONDS, queue);

	public void submit(Runnable task) {
		executor.execute(task);
	}

	/** Drops the tasks that have not started yet. */
	public void clear() {
		queue.clear();
	}

	/** Drops the queued tasks and stops the worker; a running task finishes. */
	public void shutdown() {
		executor.shutdownNow();
	}
}
