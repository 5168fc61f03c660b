/*
 * Handles row taps in a SimpleChoiceListView.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zalmeno.akit.ui.SimpleChoiceListView;

/** Selects the tapped row, moves the check icon and reports the row's value. */
public class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
	private final SimpleChoiceListView view;

	public ChoiceItemClickListener(SimpleChoiceListView view) {
		this.view = view;
	}

	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		SimpleChoiceListView.setSelectedIndex(view, position);
		// Rebinding all rows lets ChoiceAdapter.getView move the check icon to the new index.
		SimpleChoiceListView.getAdapter(view).notifyDataSetChanged();
		SimpleChoiceListView.OnChangeListener listener = SimpleChoiceListView.getChangeListener(view);
		// The change listener is optional; without one the tap only changes the selection.
		if (listener != null) {
			listener.onValueChanged(view.values[position]);
		}
	}
}
