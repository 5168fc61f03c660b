/*
 * Binds a SimpleChoiceListView's arrays to list rows. It reuses recycled rows through their
 * ChoiceViewHolder tag and marks the selected row with the check icon.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalmeno.akit.ui.SimpleChoiceListView;

/** Rows of a SimpleChoiceListView: label, value view, and a check icon on the selected row. */
public class ChoiceAdapter extends BaseAdapter {
	private final SimpleChoiceListView view;

	public ChoiceAdapter(SimpleChoiceListView view, Context context) {
		this.view = view;
	}

	public int getCount() {
		// The count comes from items while getItem reads values, so both arrays must have the same
		// length and order.
		return view.items.length;
	}

	public Object getItem(int position) {
		return view.values[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceViewHolder holder;
		View row = convertView;
		// Only a new row is built; a recycled row already carries its holder in the tag.
		if (row == null) {
			holder = new ChoiceViewHolder();
			row = SimpleChoiceListView.buildRow(view, position, holder);
			row.setTag(holder);
		} else {
			holder = (ChoiceViewHolder) row.getTag();
		}
		holder.label.setText(view.items[position]);
		view.bindView(holder.itemView, position);
		// Every bind sets the icon state again, so a recycled row never keeps an old check;
		// INVISIBLE keeps the icon's space, so labels stay aligned.
		holder.checkIcon.setVisibility(position == SimpleChoiceListView.getSelectedIndex(view)
				? View.VISIBLE : View.INVISIBLE);
		return row;
	}
}
