/*
 * Starts CatalogActivity from the given ShelfActivity with an explicit intent; the listener keeps
 * only that activity reference.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.zalmeno.ibook.catalog.CatalogActivity;
import com.zalmeno.ibook.shelf.ShelfActivity;

/**
 * The shelf's title button opens the online catalogs.
 */
public class TopButtonListener implements View.OnClickListener {

	final ShelfActivity activity;

	public TopButtonListener(ShelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, CatalogActivity.class));
	}
}
