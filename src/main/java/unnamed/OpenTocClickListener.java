/*
 * Forwards each click on whatever view it is attached to, asking the given viewer activity to open
 * its table of contents.
 */
package unnamed;

import android.view.View;

import com.zalmeno.ibook.viewer.ViewerActivity;

public class OpenTocClickListener implements View.OnClickListener {
	/**
	 * Kept from construction and used on every click.
	 */
	final ViewerActivity viewer;

	public OpenTocClickListener(ViewerActivity viewer) {
		this.viewer = viewer;
	}

	public void onClick(View view) {
		viewer.openTableOfContents();
	}
}
