/*
 * Worker-thread body that runs the import screen's runImport loop.
 */
package unnamed;

class ImportRunnable implements Runnable {
	final ImportScreen owner;

	ImportRunnable(ImportScreen owner) {
		this.owner = owner;
	}

	public void run() {
		owner.runImport();
	}
}
