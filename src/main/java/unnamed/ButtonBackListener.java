/*
 * Handles clicks on the settings screen's back button by popping the screen from its navigator.
 */
package unnamed;

import android.view.View;

class ButtonBackListener
implements View.OnClickListener {
	final ReaderSettingsFragment screen;

	ButtonBackListener(ReaderSettingsFragment readersettingsscreen) {
		super();
		screen = readersettingsscreen;
	}

	@Override
	public void onClick(View view) {
		screen.listener.pop();
	}
}
