/*
 * Dialog button listener that only closes the dialog, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

	
	/**
	 * Closes the dialog without notifying any callback.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
