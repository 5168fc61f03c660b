/*
 * Close button handler: removes the table-of-contents overlay from its viewer.
 */
package unnamed;

import android.view.View;

class TocDialogButtonListener implements View.OnClickListener {
	final TableOfContents dialog;

	TocDialogButtonListener(TableOfContents dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.viewer.detachOverlay(dialog);
	}
}
