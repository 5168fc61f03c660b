package unnamed;

import com.zalmeno.ibook.shelf.ShelfActivity;

/**
 * Reloads the shelf after books were added while it was paused.
 */
public class ResumeRefreshRunnable implements Runnable {

	final ShelfActivity activity;

	public ResumeRefreshRunnable(ShelfActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.refreshShelf();
	}
}
