/*
 * Runs viewer UI updates on the looper of the thread that created this handler. Case 102 removes
 * the page-turn views and clears pageTurn and turning. Case 103 dismisses and clears any progress
 * dialog, hides the cover, empties the page-turn container and refreshes the page display.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.zalmeno.ibook.viewer.ViewerActivity;

public class ViewerMessageHandler extends Handler {
	final ViewerActivity viewer;

	public ViewerMessageHandler(ViewerActivity viewer) {
		this.viewer = viewer;
	}

	public void handleMessage(final Message msg) {
		switch (msg.what) {
			case 102:
				viewer.pageTurnContainer.removeAllViews();
				viewer.pageTurn = null;
				viewer.turning = false;
				break;
			case 103:
				if (ViewerActivity.getProgressDialog(viewer) != null) {
					ViewerActivity.getProgressDialog(viewer).dismiss();
					ViewerActivity.setProgressDialog(viewer, null);
				}
				viewer.showCover = false;
				viewer.pageTurnContainer.removeAllViews();
				ViewerActivity.refreshPageDisplay(viewer);
				break;
			default:
				break;
		}
	}
}
