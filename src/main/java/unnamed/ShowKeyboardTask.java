/*
 * Delayed task from FeedFragment's first onShow that forces the soft keyboard up for the search
 * box.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
	final FeedFragment owner;

	ShowKeyboardTask(FeedFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(owner.searchInput, InputMethodManager.SHOW_FORCED);
	}

}
