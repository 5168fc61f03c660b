/*
 * Empties the feed screen's search box when the clear button is tapped.
 */
package unnamed;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	
	final FeedFragment owner; 

	@Override
	public void onClick(View v) {
		owner.searchInput.setText("");
	}

	ClearSearchClickListener(FeedFragment owner) {
		this.owner = owner;
	}

}
