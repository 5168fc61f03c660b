/*
 * Carries the worker's added and failed counts to the UI thread, where run shows them on the
 * import screen.
 */
package unnamed;

class ImportDoneRunnable implements Runnable {
	final ImportScreen owner;
	private final int added;
	private final int failed;

	ImportDoneRunnable(ImportScreen owner, int added, int failed) {
		this.owner = owner;
		this.added = added;
		this.failed = failed;
	}

	public void run() {
		owner.showResult(added, failed);
	}
}
