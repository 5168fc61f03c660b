/*
 * Filled once per row by buildRow and kept as its tag, so rows can be rebound without new lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one SimpleChoiceListView row. */
public class ChoiceViewHolder {
	public TextView label;
	public ImageView checkIcon;
	public View itemView;
}
