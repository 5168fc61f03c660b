/*
 * Asks for the soft keyboard when the search box is tapped, using an implicit request, unlike the
 * forced request ShowKeyboardTask makes on first show.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchEditClickListener implements View.OnClickListener {

	final FeedFragment owner; 

	SearchEditClickListener(FeedFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		AppLog.logDebug("click inside edittext.");
		InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(owner.searchInput, InputMethodManager.SHOW_IMPLICIT);
	}

}
