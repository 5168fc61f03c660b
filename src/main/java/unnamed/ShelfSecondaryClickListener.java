package unnamed;

import android.view.View;

/**
 * Forwards clicks to the screen listener's secondary action.
 */
class ShelfSecondaryClickListener implements android.view.View.OnClickListener {

	final CoverScreen screen;

	ShelfSecondaryClickListener(CoverScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.listener.onSecondaryAction();
	}
}
