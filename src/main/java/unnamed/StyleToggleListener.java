package unnamed;

import android.view.View;

import com.zalmeno.ibook.shelf.ShelfActivity;

/**
 * Switches the shelf between grid (shelf_style 0) and list (1) and keeps the choice.
 */
public class StyleToggleListener implements View.OnClickListener {

	final ShelfActivity activity;

	public StyleToggleListener(ShelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		GlobalSettings prefs = activity.app.getPreferences();
		prefs.putInt("shelf_style", 1 - prefs.getInt("shelf_style", 0));
		prefs.save();
		activity.applyShelfStyle();
	}
}
