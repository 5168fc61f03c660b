/*
 * A dialog callback whose confirm action finishes the shelf activity it was built with.
 */
package unnamed;

import com.zalmeno.ibook.shelf.ShelfActivity;

/**
 * Yes in the quit dialog closes the shelf.
 */
public class ExitDialogListener extends DialogCallback {

	final ShelfActivity activity;

	public ExitDialogListener(ShelfActivity activity) {
		this.activity = activity;
	}

	public void onConfirm() {
		activity.finish();
	}
}
