/*
 * Starts a search from the typed text when tapped, hiding the keyboard first.
 */
package unnamed;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	
	final FeedFragment owner; 

	SearchClickListener(FeedFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.hideKeyboard();
		// launch search on a search string.
		String q = owner.searchInput.getText().toString();
		// Blank or whitespace-only input is ignored; the trimmed term is what gets sent.
		if (q != null && !q.trim().equals("")) {
			owner.items.clear(); // remove all existing items, replace with search results.
			owner.onEvent("search", q.trim(), null);
		}
	}

}
