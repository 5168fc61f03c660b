/*
 * Runs updateState on the detail screen that owns the receiver.
 */
package unnamed;

class ReloadRunnable implements Runnable {
	
	final ImportDoneReceiver owner;
	
	ReloadRunnable(ImportDoneReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.updateState();
	}

}
