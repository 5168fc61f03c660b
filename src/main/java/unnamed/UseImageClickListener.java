/*
 * Click listener bound to one CoverScreen; the clicked view is ignored, so every view using this
 * listener triggers the same call.
 */
package unnamed;

import android.view.View;

/**
 * Forwards clicks to the screen's returnSelection.
 */
class UseImageClickListener implements View.OnClickListener {

	final CoverScreen screen;

	UseImageClickListener(CoverScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.returnSelection();
	}
}
