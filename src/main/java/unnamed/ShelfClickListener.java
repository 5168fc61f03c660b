package unnamed;

import android.view.View;

/**
 * Forwards clicks to the screen's returnSelection.
 */
class ShelfClickListener implements android.view.View.OnClickListener {

	final CoverScreen screen;

	ShelfClickListener(CoverScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.returnSelection();
	}
}
