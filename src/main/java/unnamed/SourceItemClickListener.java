package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zalmeno.ibook.R;

/**
 * Opens a saved catalog in a FeedFragment on the picker's navigator.
 */
class SourceItemClickListener implements AdapterView.OnItemClickListener {
	final ItemPickerController controller;

	SourceItemClickListener(ItemPickerController controller) {
		this.controller = controller;
	}

	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		CatalogSource src = (CatalogSource) controller.items.get(pos);
		FeedFragment fragment = new FeedFragment(controller.activity, controller.session);
		fragment.initViews(null);
		fragment.setButtonLabel(controller.activity.getString(R.string.tab_my_catalogs));
		controller.session.push(fragment);
		fragment.onEvent("feed", src.name, src.url);
	}
}
