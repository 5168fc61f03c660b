/*
 * Listens for the import-done broadcast and posts ReloadRunnable to the detail screen's handler,
 * so the download state refreshes on that handler's thread.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ImportDoneReceiver extends BroadcastReceiver {

	final BookDetailFragment owner;

	ImportDoneReceiver(BookDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Update UI
		owner.handler.post(new ReloadRunnable(this));
	}
	
}
