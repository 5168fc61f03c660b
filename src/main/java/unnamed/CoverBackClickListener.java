/*
 * Back button of the cover screen.
 */
package unnamed;

import android.view.View;

/**
 * Forwards clicks to the screen listener's secondary action.
 */
class CoverBackClickListener implements View.OnClickListener {

	final CoverScreen screen;

	CoverBackClickListener(CoverScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.listener.onSecondaryAction();
	}
}
