/*
 * Forwards the index of the item tapped in a single-choice dialog to the callback's onSelect,
 * boxed as an Integer.
 */
package unnamed;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {

	private final DialogCallback callback;

	ChoiceClickListener(DialogCallback dialogCallback) {
		callback = dialogCallback;
	}

	public void onClick(DialogInterface dialog, int which) {
			callback.onSelect(new Integer(which));
	}
}
