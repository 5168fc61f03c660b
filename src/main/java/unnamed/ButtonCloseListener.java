/*
 * Handles clicks on the settings screen's close button by running the screen's own back handling.
 */
package unnamed;

import android.view.View;

class ButtonCloseListener
implements android.view.View.OnClickListener {
	final ReaderSettingsFragment screen;

	ButtonCloseListener(ReaderSettingsFragment readersettingsscreen) {
		super();
		screen = readersettingsscreen;
	}

	@Override
	public void onClick(View view) {
		screen.handleBackPress();
	}
}
