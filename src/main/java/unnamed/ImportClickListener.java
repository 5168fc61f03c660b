/*
 * Forwards a click on the import button to ImportScreen.importAll, which starts the background
 * import.
 */
package unnamed;

import android.view.View;

class ImportClickListener implements View.OnClickListener {
	final ImportScreen owner;

	ImportClickListener(ImportScreen owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.importAll();
	}
}
