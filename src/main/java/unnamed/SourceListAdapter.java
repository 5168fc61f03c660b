package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The saved catalogs of an ItemPickerController, one row each with name and address. It reads
 * controller.items on every call, because the controller replaces that list when it reloads.
 */
class SourceListAdapter extends BaseAdapter {
	final ItemPickerController controller;
	private final LayoutInflater inflater;

	SourceListAdapter(ItemPickerController controller, Context context) {
		this.controller = controller;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return controller.items.size();
	}

	public Object getItem(int position) {
		return controller.items.get(position);
	}

	public long getItemId(int position) {
		return ((CatalogSource) getItem(position)).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		CatalogSource src = (CatalogSource) getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(src.name);
		((TextView) row.findViewById(android.R.id.text2)).setText(src.url);
		return row;
	}
}
