package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.zalmeno.ibook.R;

/**
 * A long press on a saved catalog offers to edit it (in CatalogEditor, the list reloads on its
 * result) or to delete it.
 */
class SourceItemLongClickListener implements AdapterView.OnItemLongClickListener,
		DialogInterface.OnClickListener {
	final ItemPickerController controller;
	private CatalogSource source;

	SourceItemLongClickListener(ItemPickerController controller) {
		this.controller = controller;
	}

	public boolean onItemLongClick(AdapterView parent, View view, int pos, long id) {
		source = (CatalogSource) controller.items.get(pos);
		String[] actions = { controller.activity.getString(R.string.catalog_edit),
				controller.activity.getString(R.string.catalog_delete) };
		new AlertDialog.Builder(controller.activity).setTitle(source.name).setItems(actions, this).show();
		return true;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			CatalogEditor.startEditCatalog(controller.activity, source);
			controller.host.setResultListener(controller);
		} else {
			controller.deleteSource(source);
		}
	}
}
