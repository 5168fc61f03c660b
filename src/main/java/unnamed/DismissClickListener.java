/*
 * Returns from the book detail screen by passing the back button tap to the navigator.
 */
package unnamed;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final BookDetailFragment owner; 

	DismissClickListener(BookDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.listener.onBackPressed();
	}
}
