/*
 * Up button handler that acts exactly like the back key, stepping to the previous directory.
 */
package unnamed;

import android.view.View;

class UpClickListener implements View.OnClickListener {

	final FileChooserScreen screen;

	UpClickListener(FileChooserScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		screen.onBackPressed();
	}

}
