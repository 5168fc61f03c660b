/*
 * Closes a feed screen from its back button, hiding the soft keyboard before navigating back.
 */
package unnamed;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	
	final FeedFragment owner; 

	CloseClickListener(FeedFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.hideKeyboard();
		owner.host.onBackPressed();
	}

}
